// Stand-in for Minecraft 26.3 (not the real code): the crafting table menu (3x3 grid).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractCraftingMenu {
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId, 3, 3);
        this.player = inventory.player;
        addResultSlot(124, 35);
        addCraftingGridSlots(30, 17);
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    protected Player owner() {
        return player;
    }

    @Override
    public boolean stillValid(Player player) {
        // This is always true in this stub. Minecraft's crafting table menu closes once the player
        // is too far from the table block or the block is gone.
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        boolean moved = index < 10 ? moveItemStackTo(stack, 10, 46, true) : moveItemStackTo(stack, 1, 10, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
