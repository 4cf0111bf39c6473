// Stand-in for Minecraft 26.3 (not the real code): a fixed-size list of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    /** Takes up to count items out of the slot and returns them. */
    ItemStack removeItem(int slot, int count);

    /** Empties the slot and returns what it held. */
    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default void startOpen(Player player) {
    }

    default void stopOpen(Player player) {
    }
}
