// Stand-in for Minecraft 26.3 (not the real code): a creative inventory tab with its icon and item list.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Row row;
    private final int column;
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(Row row, int column, Component displayName, Supplier<ItemStack> iconGenerator,
                    DisplayItemsGenerator displayItemsGenerator) {
        this.row = row;
        this.column = column;
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder(Row row, int column) {
        return new Builder(row, column);
    }

    public Row row() {
        return row;
    }

    public int column() {
        return column;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        // Calls the supplier on every call; Minecraft builds the icon stack once and keeps it.
        return iconGenerator.get();
    }

    /**
     * Runs the item list generator (the game does this when the tab is shown), then the Fabric
     * modifyOutputEvent of this tab, and keeps the result.
     */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // The visibility is ignored and no search-tab list is built; Minecraft also rejects stacks
        // whose count is not 1 and duplicate stacks, which this stub keeps.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> items.add(stack));
        BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(this).ifPresent(key -> CreativeModeTabEvents.modifyOutputEvent(key)
                .invoker().modifyOutput(item -> items.add(new ItemStack(item))));
        displayItems = List.copyOf(items);
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public enum Row {
        TOP,
        BOTTOM
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS,
        PARENT_TAB_ONLY,
        SEARCH_TAB_ONLY
    }

    /** What the item list generator is given. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        default void accept(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        default void accept(ItemLike item) {
            accept(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private final Row row;
        private final int column;
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };

        Builder(Row row, int column) {
            this.row = row;
            this.column = column;
        }

        public Builder title(Component title) {
            displayName = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            iconGenerator = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(row, column, displayName, iconGenerator, displayItemsGenerator);
        }
    }
}
