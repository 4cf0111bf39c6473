// Stand-in for Minecraft 26.3 (not the real code): the hopper menu (5 container slots plus the player inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class HopperMenu extends AbstractContainerMenu {
    private final Container container;

    public HopperMenu(int containerId, Inventory playerInventory, Container container) {
        super(MenuType.HOPPER, containerId);
        this.container = container;
        // Minecraft checks here that the container has at least 5 slots. This stub does not.
        container.startOpen(playerInventory.player);
        for (int i = 0; i < 5; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return StorageMoves.quickMove(this, index, 5);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
