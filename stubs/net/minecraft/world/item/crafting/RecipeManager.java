// Stand-in for Minecraft 26.3 (not the real code): the server's loaded recipes and their numbered displays.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();
    /** Display number -> (recipe, display); numbers run over recipes in id order. */
    private final List<DisplayInfo> displays = new ArrayList<>();

    private record DisplayInfo(RecipeHolder<?> parent, RecipeDisplayEntry entry) {
    }

    public RecipeManager(Collection<RecipeHolder<?>> loaded) {
        List<RecipeHolder<?>> sorted = new ArrayList<>(loaded);
        sorted.sort(Comparator.comparing(h -> h.id().identifier().toString()));
        for (RecipeHolder<?> holder : sorted) {
            if (recipes.putIfAbsent(holder.id(), holder) != null) throw new IllegalArgumentException("Duplicate recipe " + holder.id());
            for (RecipeDisplay display : holder.value().display()) {
                RecipeDisplayEntry entry = new RecipeDisplayEntry(new RecipeDisplayId(displays.size()), display,
                        Optional.of(holder.value().placementIngredients()));
                displays.add(new DisplayInfo(holder, entry));
            }
        }
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return java.util.Collections.unmodifiableCollection(recipes.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /** Hands every display of the recipe (with its number) to the consumer. */
    public void listDisplaysForRecipe(ResourceKey<Recipe<?>> id, Consumer<RecipeDisplayEntry> output) {
        for (DisplayInfo info : displays) if (info.parent.id().equals(id)) output.accept(info.entry);
    }

    /** The recipe behind a display number, or null. */
    public RecipeHolder<?> getRecipeFromDisplay(RecipeDisplayId id) {
        return id.index() >= 0 && id.index() < displays.size() ? displays.get(id.index()).parent : null;
    }

    /** The first recipe of the type (in id order) that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }
}
