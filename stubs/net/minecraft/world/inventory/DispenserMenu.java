// Stand-in for Minecraft 26.3 (not the real code): the dispenser/dropper menu (9 container slots plus the player inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class DispenserMenu extends AbstractContainerMenu {
    private final Container container;

    public DispenserMenu(int containerId, Inventory playerInventory, Container container) {
        super(MenuType.GENERIC_3x3, containerId);
        this.container = container;
        // Minecraft checks here that the container has at least 9 slots. This stub does not.
        container.startOpen(playerInventory.player);
        for (int i = 0; i < 9; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return StorageMoves.quickMove(this, index, 9);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
