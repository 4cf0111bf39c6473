// Stand-in for Minecraft 26.3 (not the real code): the shulker box menu (27 container slots plus the player inventory).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    private final Container container;

    public ShulkerBoxMenu(int containerId, Inventory playerInventory, Container container) {
        super(MenuType.SHULKER_BOX, containerId);
        this.container = container;
        container.startOpen(playerInventory.player);
        // ShulkerBoxSlot adds nothing to Slot here. Minecraft's version refuses items that cannot
        // be nested, such as other shulker boxes.
        for (int i = 0; i < 27; i++) addSlot(new ShulkerBoxSlot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addStandardInventorySlots(playerInventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return StorageMoves.quickMove(this, index, 27);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
