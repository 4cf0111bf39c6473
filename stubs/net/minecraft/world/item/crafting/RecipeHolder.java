// Stand-in for Minecraft 26.3 (not the real code): a recipe with its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public record RecipeHolder<T extends Recipe<?>>(ResourceKey<Recipe<?>> id, T value) {
    @Override
    public String toString() {
        return id.identifier().toString();
    }
}
