// Stand-in for Minecraft 26.3 (not the real code): how a recipe is shown in the recipe book.
package net.minecraft.world.item.crafting.display;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public sealed interface RecipeDisplay permits ShapedCraftingRecipeDisplay, ShapelessCraftingRecipeDisplay, FurnaceRecipeDisplay {
    StreamCodec<RegistryFriendlyByteBuf, RecipeDisplay> STREAM_CODEC = StreamCodec.of(RecipeDisplay::write, RecipeDisplay::read);

    SlotDisplay result();

    SlotDisplay craftingStation();

    private static void write(RegistryFriendlyByteBuf buf, RecipeDisplay display) {
        // Only shaped, shapeless and furnace displays exist here; the game also has smithing and
        // stonecutter displays, which this stub cannot carry.
        switch (display) {
            case ShapedCraftingRecipeDisplay s -> {
                buf.writeByte(0);
                buf.writeVarInt(s.width());
                buf.writeVarInt(s.height());
                for (SlotDisplay slot : s.ingredients()) SlotDisplay.STREAM_CODEC.encode(buf, slot);
            }
            case ShapelessCraftingRecipeDisplay s -> {
                buf.writeByte(1);
                buf.writeVarInt(s.ingredients().size());
                for (SlotDisplay slot : s.ingredients()) SlotDisplay.STREAM_CODEC.encode(buf, slot);
            }
            case FurnaceRecipeDisplay f -> {
                buf.writeByte(2);
                SlotDisplay.STREAM_CODEC.encode(buf, f.ingredient());
                SlotDisplay.STREAM_CODEC.encode(buf, f.fuel());
                buf.writeVarInt(f.duration());
                buf.writeFloat(f.experience());
            }
        }
        SlotDisplay.STREAM_CODEC.encode(buf, display.result());
        SlotDisplay.STREAM_CODEC.encode(buf, display.craftingStation());
    }

    private static RecipeDisplay read(RegistryFriendlyByteBuf buf) {
        int kind = buf.readUnsignedByte();
        switch (kind) {
            case 0 -> {
                int width = buf.readVarInt(), height = buf.readVarInt();
                java.util.List<SlotDisplay> slots = new java.util.ArrayList<>();
                for (int i = 0; i < width * height; i++) slots.add(SlotDisplay.STREAM_CODEC.decode(buf));
                return new ShapedCraftingRecipeDisplay(width, height, slots, SlotDisplay.STREAM_CODEC.decode(buf), SlotDisplay.STREAM_CODEC.decode(buf));
            }
            case 1 -> {
                int size = buf.readVarInt();
                java.util.List<SlotDisplay> slots = new java.util.ArrayList<>();
                for (int i = 0; i < size; i++) slots.add(SlotDisplay.STREAM_CODEC.decode(buf));
                return new ShapelessCraftingRecipeDisplay(slots, SlotDisplay.STREAM_CODEC.decode(buf), SlotDisplay.STREAM_CODEC.decode(buf));
            }
            case 2 -> {
                SlotDisplay ingredient = SlotDisplay.STREAM_CODEC.decode(buf);
                SlotDisplay fuel = SlotDisplay.STREAM_CODEC.decode(buf);
                int duration = buf.readVarInt();
                float experience = buf.readFloat();
                return new FurnaceRecipeDisplay(ingredient, fuel, SlotDisplay.STREAM_CODEC.decode(buf), SlotDisplay.STREAM_CODEC.decode(buf), duration, experience);
            }
            default -> throw new IllegalArgumentException("Unknown recipe display kind " + kind);
        }
    }
}
