// Stand-in for Minecraft 26.3 (not the real code): the player's own menu: 2x2 grid, armor, inventory, offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Slots: 0 result, 1-4 crafting grid, 5-8 armor (head to feet, inventory 39..36), 9-35 bag
 * (inventory 9..35), 36-44 hotbar (inventory 0..8), 45 offhand (inventory 40).
 */
public class InventoryMenu extends AbstractCraftingMenu {
    public static final int CONTAINER_ID = 0;
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_END = 45;
    public static final int SHIELD_SLOT = 45;

    public final boolean active;
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, CONTAINER_ID, 2, 2);
        this.active = active;
        this.owner = owner;
        addResultSlot(154, 28);
        addCraftingGridSlots(98, 18);
        // These are plain slots here. Minecraft's armor slots only take items wearable in that
        // slot, and hold one item each.
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, 40, 77, 62));
    }

    @Override
    public Player owner() {
        return owner;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved;
        // Minecraft also shift-clicks wearable items into an empty armor slot and offhand items
        // into the offhand. This stub never targets slots 5-8 or 45 from the inventory.
        if (index >= INV_SLOT_START && index < 36) moved = moveItemStackTo(stack, 36, USE_ROW_SLOT_END, false);
        else if (index >= 36 && index < USE_ROW_SLOT_END) moved = moveItemStackTo(stack, INV_SLOT_START, 36, false);
        else moved = moveItemStackTo(stack, INV_SLOT_START, USE_ROW_SLOT_END, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    /** Closing the inventory gives back what lies in the 2x2 grid. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        resultSlots.clearContent();
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
