// Stand-in for Minecraft 26.3 (not the real code): the recipes the client knows; here every recipe the server has.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public class ClientRecipeBook {
    private List<RecipeCollection> collections = List.of();

    /** Rebuilds the book from the server's recipes: one collection per recipe with its displays. */
    public void setFrom(RecipeManager recipes) {
        List<RecipeCollection> out = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes.getRecipes()) {
            List<RecipeDisplayEntry> entries = new ArrayList<>();
            recipes.listDisplaysForRecipe(holder.id(), entries::add);
            if (!entries.isEmpty()) out.add(new RecipeCollection(entries));
        }
        collections = List.copyOf(out);
    }

    public List<RecipeCollection> getCollections() {
        return collections;
    }
}
