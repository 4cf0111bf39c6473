// Stand-in for Minecraft 26.3 (not the real code): a menu the recipe book can fill.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    protected RecipeBookMenu(MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    /** Counts the items lying in the menu's input slots. */
    public abstract void fillCraftSlotsStackedContents(StackedItemContents contents);

    /**
     * Server side of the recipe book's "place recipe": puts one set of the recipe's ingredients
     * from the player's inventory into the input slots. Returns false (nothing changed) when the
     * recipe does not fit this menu, the inputs cannot be cleared, or an ingredient is missing.
     */
    public abstract boolean placeRecipe(RecipeHolder<?> recipe, Inventory inventory);

    /**
     * Moves the input slots' contents back to the inventory. Returns false, leaving everything as
     * it was, when the inventory has no room for them.
     */
    protected boolean clearInputs(List<Slot> inputs, Inventory inventory) {
        List<ItemStack> taken = new ArrayList<>();
        for (Slot slot : inputs) taken.add(slot.getItem().copy());
        for (Slot slot : inputs) slot.set(ItemStack.EMPTY);
        for (int i = 0; i < taken.size(); i++) {
            ItemStack stack = taken.get(i);
            if (stack.isEmpty()) continue;
            ItemStack rest = stack.copy();
            if (!inventory.add(rest) || !rest.isEmpty()) {
                // Undo: take back what went in and restore the slots.
                for (int j = 0; j <= i; j++) {
                    ItemStack back = taken.get(j);
                    if (!back.isEmpty()) removeFromInventory(inventory, back, back.getCount() - (j == i ? rest.getCount() : 0));
                    inputs.get(j).set(back);
                }
                for (int j = i + 1; j < taken.size(); j++) inputs.get(j).set(taken.get(j));
                return false;
            }
        }
        return true;
    }

    /**
     * Takes one item for each ingredient out of the inventory (slots 0-35) into the given slots
     * (null ingredient = leave empty). All or nothing.
     */
    protected boolean fillInputs(List<Slot> inputs, List<Ingredient> ingredients, Inventory inventory) {
        List<ItemStack> placed = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            if (ingredient == null || ingredient.isEmpty()) {
                placed.add(ItemStack.EMPTY);
                continue;
            }
            ItemStack one = takeOne(inventory, ingredient);
            if (one.isEmpty()) {
                for (ItemStack back : placed) if (!back.isEmpty()) inventory.add(back);
                return false;
            }
            placed.add(one);
        }
        for (int i = 0; i < placed.size(); i++) inputs.get(i).set(placed.get(i));
        return true;
    }

    private static ItemStack takeOne(Inventory inventory, Ingredient ingredient) {
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && !stack.isDamaged() && !stack.isEnchanted() && ingredient.test(stack)) {
                return inventory.removeItem(i, 1);
            }
        }
        return ItemStack.EMPTY;
    }

    private static void removeFromInventory(Inventory inventory, ItemStack like, int count) {
        for (int i = 0; i < inventory.getContainerSize() && count > 0; i++) {
            ItemStack stack = inventory.getItem(i);
            if (ItemStack.isSameItemSameComponents(stack, like)) {
                int n = Math.min(count, stack.getCount());
                inventory.removeItem(i, n);
                count -= n;
            }
        }
    }
}
