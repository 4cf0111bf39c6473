// Stand-in for Minecraft 26.3 (not the real code): one slot of a menu, backed by a container index.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Index in the menu's slot list, set by the menu. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** The player took the stack out of this slot. */
    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }

    /** Takes up to amount items out of the slot. */
    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    /** A display-only slot (e.g. a result preview) that no action may use. */
    public boolean isFake() {
        return false;
    }

    public boolean isActive() {
        return true;
    }
}
