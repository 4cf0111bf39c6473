// Stand-in for Minecraft 26.3 (not the real code): a crafting recipe with a fixed pattern (mirroring allowed).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/** pattern is row-major, width x height; Ingredient.EMPTY marks an empty cell. */
public record ShapedRecipe(int width, int height, List<Ingredient> pattern, ItemStack result) implements CraftingRecipe {
    /**
     * Minecraft's shaped recipe also carries a group, a recipe book category and a notification
     * flag, which this stub lacks.
     */
    public ShapedRecipe {
        if (pattern.size() != width * height) throw new IllegalArgumentException("Pattern size does not match " + width + "x" + height);
        pattern = List.copyOf(pattern);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient cell = pattern.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (cell.isEmpty() ? !stack.isEmpty() : !cell.test(stack)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public List<RecipeDisplay> display() {
        List<SlotDisplay> slots = new ArrayList<>();
        for (Ingredient cell : pattern) slots.add(cell.isEmpty() ? SlotDisplay.Empty.INSTANCE : cell.display());
        return List.of(new ShapedCraftingRecipeDisplay(width, height, slots, new SlotDisplay.ItemStackSlotDisplay(result),
                new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }

    @Override
    public List<Ingredient> placementIngredients() {
        return pattern.stream().filter(i -> !i.isEmpty()).toList();
    }
}
