// Stand-in for Minecraft 26.3 (not the real code): a campfire recipe, shown like a furnace recipe with the campfire as its station.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public record CampfireCookingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) implements Recipe<SingleRecipeInput> {
    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        return input.test(in.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput in) {
        return result.copy();
    }

    @Override
    public RecipeType<CampfireCookingRecipe> getType() {
        return RecipeType.CAMPFIRE_COOKING;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new FurnaceRecipeDisplay(input.display(), SlotDisplay.AnyFuel.INSTANCE,
                new SlotDisplay.ItemStackSlotDisplay(result), new SlotDisplay.ItemSlotDisplay(Items.CAMPFIRE), cookingTime, experience));
    }

    @Override
    public List<Ingredient> placementIngredients() {
        return List.of(input);
    }
}
