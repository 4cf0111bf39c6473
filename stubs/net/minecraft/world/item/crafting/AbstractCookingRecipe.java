// Stand-in for Minecraft 26.3 (not the real code): a recipe cooked from one input, shown as a furnace recipe at its station.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public interface AbstractCookingRecipe extends Recipe<SingleRecipeInput> {
    Ingredient input();

    ItemStack result();

    float experience();

    int cookingTime();

    /** The station shown with the recipe. */
    Item furnaceIcon();

    @Override
    default boolean matches(SingleRecipeInput in, Level level) {
        return input().test(in.item());
    }

    @Override
    default ItemStack assemble(SingleRecipeInput in) {
        return result().copy();
    }

    @Override
    default List<RecipeDisplay> display() {
        return List.of(new FurnaceRecipeDisplay(input().display(), SlotDisplay.AnyFuel.INSTANCE,
                new SlotDisplay.ItemStackSlotDisplay(result()), new SlotDisplay.ItemSlotDisplay(furnaceIcon()), cookingTime(), experience()));
    }

    @Override
    default List<Ingredient> placementIngredients() {
        return List.of(input());
    }
}
