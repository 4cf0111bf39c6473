// Stand-in helper (not in Minecraft): shift-click between a storage block's slots and the player inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

final class StorageMoves {
    /** Storage slots are [0, storageSlots), the player's 36 follow. */
    static ItemStack quickMove(AbstractContainerMenu menu, int index, int storageSlots) {
        Slot slot = menu.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < storageSlots
                ? menu.moveItemStackTo(stack, storageSlots, menu.slots.size(), true)
                : menu.moveItemStackTo(stack, 0, storageSlots, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    private StorageMoves() {
    }
}
