// Stand-in for Minecraft 26.3 (not the real code): what a recipe slot accepts: a set of items or an item tag.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.ItemLike;

public final class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) list.add(item.asItem());
        return new Ingredient(List.copyOf(list), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }

    public boolean test(ItemStack stack) {
        if (stack.isEmpty()) return false;
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    /** The items this ingredient accepts (the tag's registered members for a tag). */
    public List<Item> items() {
        if (tag == null) return items;
        List<Item> members = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) if (new ItemStack(item).is(tag)) members.add(item);
        return members;
    }

    public SlotDisplay display() {
        if (tag != null) return new SlotDisplay.TagSlotDisplay(tag);
        if (items.size() == 1) return new SlotDisplay.ItemSlotDisplay(items.getFirst());
        List<SlotDisplay> each = new ArrayList<>();
        for (Item item : items) each.add(new SlotDisplay.ItemSlotDisplay(item));
        return new SlotDisplay.Composite(each);
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag.location() : items.toString();
    }
}
