// Stand-in for Minecraft 26.3 (not the real code): a recipe: what it matches, what it makes, how it is shown.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    RecipeType<? extends Recipe<T>> getType();

    /** How the recipe book shows it; one entry per variant. */
    List<RecipeDisplay> display();

    /** The ingredients the recipe book checks against the player's items. */
    List<Ingredient> placementIngredients();
}
