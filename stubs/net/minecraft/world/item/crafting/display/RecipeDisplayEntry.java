// Stand-in for Minecraft 26.3 (not the real code): a recipe display with its id and the ingredients it needs.
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

public record RecipeDisplayEntry(RecipeDisplayId id, RecipeDisplay display, Optional<List<Ingredient>> craftingRequirements) {
    public static final StreamCodec<RegistryFriendlyByteBuf, RecipeDisplayEntry> STREAM_CODEC = StreamCodec.of(
            (buf, entry) -> {
                // Only the id, display and requirements are written; the game's entry also carries
                // a recipe group and a recipe-book category, which this record lacks.
                buf.writeVarInt(entry.id.index());
                RecipeDisplay.STREAM_CODEC.encode(buf, entry.display);
                buf.writeBoolean(entry.craftingRequirements.isPresent());
                if (entry.craftingRequirements.isPresent()) {
                    List<Ingredient> list = entry.craftingRequirements.get();
                    buf.writeVarInt(list.size());
                    for (Ingredient ingredient : list) writeIngredient(buf, ingredient);
                }
            },
            buf -> {
                RecipeDisplayId id = new RecipeDisplayId(buf.readVarInt());
                RecipeDisplay display = RecipeDisplay.STREAM_CODEC.decode(buf);
                Optional<List<Ingredient>> requirements = Optional.empty();
                if (buf.readBoolean()) {
                    int size = buf.readVarInt();
                    List<Ingredient> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) list.add(readIngredient(buf));
                    requirements = Optional.of(list);
                }
                return new RecipeDisplayEntry(id, display, requirements);
            });

    /** Whether the counted items can fill every required ingredient. */
    public boolean canCraft(StackedItemContents contents) {
        return craftingRequirements.isPresent() && contents.canCraft(craftingRequirements.get());
    }

    private static void writeIngredient(RegistryFriendlyByteBuf buf, Ingredient ingredient) {
        SlotDisplay display = ingredient.display();
        if (display instanceof SlotDisplay.TagSlotDisplay tag) {
            buf.writeBoolean(true);
            buf.writeIdentifier(tag.tag().location());
        } else {
            buf.writeBoolean(false);
            List<Item> items = ingredient.items();
            buf.writeVarInt(items.size());
            for (Item item : items) buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(item));
        }
    }

    private static Ingredient readIngredient(RegistryFriendlyByteBuf buf) {
        if (buf.readBoolean()) return Ingredient.of(TagKey.create(Registries.ITEM, buf.readIdentifier()));
        int size = buf.readVarInt();
        Item[] items = new Item[size];
        for (int i = 0; i < size; i++) items[i] = BuiltInRegistries.ITEM.getValue(buf.readIdentifier());
        return Ingredient.of(items);
    }
}
