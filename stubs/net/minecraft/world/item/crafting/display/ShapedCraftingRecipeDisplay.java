// Stand-in for Minecraft 26.3 (not the real code): a shaped recipe's display (row-major width x height slots).
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result,
                                          SlotDisplay craftingStation) implements RecipeDisplay {
    public ShapedCraftingRecipeDisplay {
        if (ingredients.size() != width * height) throw new IllegalArgumentException("Invalid shaped recipe display contents");
        ingredients = List.copyOf(ingredients);
    }
}
