// Stand-in for Minecraft 26.3 (not the real code): a crafting grid's content, trimmed to the used area.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's crafting input also keeps the stacked item contents of the grid and can report where
 * the trimmed area sat within it; this stub keeps neither.
 */
public final class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /** Builds the input from a width x height grid (row-major), cutting away empty border rows and columns. */
    public static CraftingInput of(int width, int height, List<ItemStack> grid) {
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!grid.get(x + y * width).isEmpty()) {
                    minX = Math.min(minX, x);
                    minY = Math.min(minY, y);
                    maxX = Math.max(maxX, x);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) return EMPTY;
        List<ItemStack> trimmed = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) trimmed.add(grid.get(x + y * width));
        }
        return new CraftingInput(maxX - minX + 1, maxY - minY + 1, List.copyOf(trimmed));
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<ItemStack> items() {
        return items;
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public int ingredientCount() {
        int count = 0;
        for (ItemStack stack : items) if (!stack.isEmpty()) count++;
        return count;
    }
}
