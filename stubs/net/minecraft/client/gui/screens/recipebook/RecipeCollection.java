// Stand-in for Minecraft 26.3 (not the real code): a group of recipe displays in the recipe book.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public class RecipeCollection {
    private final List<RecipeDisplayEntry> recipes;

    public RecipeCollection(List<RecipeDisplayEntry> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public List<RecipeDisplayEntry> getRecipes() {
        return recipes;
    }
}
