// Stand-in for Minecraft 26.3 (not the real code): counts of available items, to test whether a recipe can be made.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public class StackedItemContents {
    private final Map<Item, Integer> amounts = new LinkedHashMap<>();

    /** Counts a plain stack (damaged, enchanted or renamed stacks are not used for crafting). */
    public void accountStack(ItemStack stack) {
        if (!stack.isEmpty() && !stack.isDamaged() && !stack.isEnchanted() && !stack.has(net.minecraft.core.component.DataComponents.CUSTOM_NAME)) {
            amounts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        }
    }

    public void clear() {
        amounts.clear();
    }

    public int getAmount(Item item) {
        return amounts.getOrDefault(item, 0);
    }

    /** Whether every ingredient can be given one distinct item from the counted ones. */
    public boolean canCraft(List<Ingredient> ingredients) {
        List<Ingredient> needed = new ArrayList<>();
        for (Ingredient ingredient : ingredients) if (!ingredient.isEmpty()) needed.add(ingredient);
        return assign(needed, 0, new LinkedHashMap<>(amounts));
    }

    private static boolean assign(List<Ingredient> needed, int index, Map<Item, Integer> left) {
        if (index == needed.size()) return true;
        for (Map.Entry<Item, Integer> entry : left.entrySet()) {
            if (entry.getValue() > 0 && needed.get(index).test(new ItemStack(entry.getKey()))) {
                entry.setValue(entry.getValue() - 1);
                boolean ok = assign(needed, index + 1, left);
                entry.setValue(entry.getValue() + 1);
                if (ok) return true;
            }
        }
        return false;
    }
}
