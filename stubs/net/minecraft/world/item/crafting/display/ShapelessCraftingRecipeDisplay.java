// Stand-in for Minecraft 26.3 (not the real code): a shapeless recipe's display.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result, SlotDisplay craftingStation)
        implements RecipeDisplay {
    public ShapelessCraftingRecipeDisplay {
        ingredients = List.copyOf(ingredients);
    }
}
