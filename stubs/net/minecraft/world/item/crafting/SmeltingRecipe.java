// Stand-in for Minecraft 26.3 (not the real code): a furnace recipe (cooking time in ticks).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record SmeltingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) implements AbstractCookingRecipe {
    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }

    @Override
    public Item furnaceIcon() {
        return Items.FURNACE;
    }
}
