// Stand-in for Minecraft 26.3 (not the real code): a chest/barrel menu: rows of 9 container slots plus the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        // Minecraft first checks that the container has at least rows * 9 slots and throws if it
        // is smaller. This stub does no such check.
        container.startOpen(playerInventory.player);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        addStandardInventorySlots(playerInventory, 8, 18 + rows * 18 + 13);
    }

    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, playerInventory, container, 3);
    }

    public static ChestMenu sixRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x6, containerId, playerInventory, container, 6);
    }

    public Container getContainer() {
        return container;
    }

    public int getRowCount() {
        return containerRows;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return StorageMoves.quickMove(this, index, containerRows * 9);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
