// Stand-in for Minecraft 26.3 (not the real code): a player's 36 slots (hotbar 0-8), armour 36-39 and offhand 40.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * One array holds the main slots, the armour and the offhand, while the game keeps armour and
 * offhand in the player's equipment. add joins existing stacks before it fills free slots.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    private static final int SIZE = 41;

    public final Player player;
    private final ItemStack[] items = new ItemStack[SIZE];
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() { return items[selected]; }

    /** Slot index of the equipment slot: hands map to the selected slot and 40, armour to 36-39. */
    static int slotFor(int selected, EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case BODY -> -1;
        };
    }

    ItemStack getEquipped(EquipmentSlot slot) {
        int i = slotFor(selected, slot);
        return i < 0 ? ItemStack.EMPTY : items[i];
    }

    void setEquipped(EquipmentSlot slot, ItemStack stack) {
        int i = slotFor(selected, slot);
        if (i >= 0) items[i] = stack;
    }

    /** First slot of the main inventory holding a stack the item can join, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (canJoin(items[selected], stack)) return selected;
        if (canJoin(items[SLOT_OFFHAND], stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (canJoin(items[i], stack)) return i;
        return -1;
    }

    private boolean canJoin(ItemStack into, ItemStack stack) {
        return !into.isEmpty() && ItemStack.isSameItemSameComponents(into, stack) && into.isStackable()
                && into.getCount() < getMaxStackSize(into);
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items[i].isEmpty()) return i;
        return -1;
    }

    /** Puts as much of the stack as fits (joining stacks first); true when all of it went in. The stack shrinks by what was taken. */
    public boolean add(ItemStack stack) {
        // The game's add empties the stack and returns true when nothing fits and the player has
        // infinite materials; this stub returns false.
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack into = items[slot];
                int moved = Math.min(stack.getCount(), getMaxStackSize(into) - into.getCount());
                into.grow(moved);
                stack.shrink(moved);
                continue;
            }
            int free = getFreeSlot();
            if (free < 0) return false;
            int moved = Math.min(stack.getCount(), getMaxStackSize(stack));
            items[free] = stack.copyWithCount(moved);
            stack.shrink(moved);
        }
        return true;
    }

    public boolean contains(ItemStack stack) {
        for (ItemStack s : items) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }

    /** Adds every main-inventory stack to the counts. */
    public void fillStackedContents(StackedItemContents contents) {
        for (int i = 0; i < INVENTORY_SIZE; i++) contents.accountStack(items[i]);
    }

    /** Drops every stack at the player, emptying the inventory. */
    public void dropAll() {
        for (int i = 0; i < SIZE; i++) {
            if (!items[i].isEmpty()) {
                player.drop(items[i], true);
                items[i] = ItemStack.EMPTY;
            }
        }
    }

    @Override
    public int getContainerSize() { return SIZE; }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.EMPTY; }

    @Override
    public ItemStack removeItem(int slot, int count) {
        if (slot < 0 || slot >= SIZE || items[slot].isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = items[slot].split(count);
        if (items[slot].isEmpty()) items[slot] = ItemStack.EMPTY;
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot < 0 || slot >= SIZE) return ItemStack.EMPTY;
        ItemStack old = items[slot];
        items[slot] = ItemStack.EMPTY;
        return old;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) items[slot] = stack == null ? ItemStack.EMPTY : stack;
    }

    /**
     * This is empty here, while the game's inventory counts each change.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) { return this.player.isAlive() || player == this.player; }

    @Override
    public void clearContent() { java.util.Arrays.fill(items, ItemStack.EMPTY); }
}
