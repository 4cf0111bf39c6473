// Stand-in for Minecraft 26.3 (not the real code): how one recipe slot is shown (item, stack, tag, choice...).
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public sealed interface SlotDisplay permits SlotDisplay.Empty, SlotDisplay.AnyFuel, SlotDisplay.ItemSlotDisplay,
        SlotDisplay.ItemStackSlotDisplay, SlotDisplay.TagSlotDisplay, SlotDisplay.Composite {
    /** Encoded as a kind byte then the kind's data; stacks travel as item id and count. */
    StreamCodec<RegistryFriendlyByteBuf, SlotDisplay> STREAM_CODEC = StreamCodec.of(SlotDisplay::write, SlotDisplay::read);

    /** The stacks this slot may show, in order (empty for an empty slot). */
    List<ItemStack> resolveForStacks();

    default ItemStack resolveForFirstStack() {
        List<ItemStack> stacks = resolveForStacks();
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.getFirst();
    }

    record Empty() implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        @Override
        public List<ItemStack> resolveForStacks() {
            return List.of();
        }
    }

    /** Any furnace fuel; the stand-in has no fuel list, so it shows nothing. */
    record AnyFuel() implements SlotDisplay {
        public static final AnyFuel INSTANCE = new AnyFuel();

        @Override
        public List<ItemStack> resolveForStacks() {
            return List.of();
        }
    }

    record ItemSlotDisplay(Item item) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks() {
            return List.of(new ItemStack(item));
        }
    }

    record ItemStackSlotDisplay(ItemStack stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks() {
            return List.of(stack.copy());
        }
    }

    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks() {
            List<ItemStack> stacks = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                ItemStack stack = new ItemStack(item);
                if (stack.is(tag)) stacks.add(stack);
            }
            return stacks;
        }
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        public Composite {
            contents = List.copyOf(contents);
        }

        @Override
        public List<ItemStack> resolveForStacks() {
            List<ItemStack> stacks = new ArrayList<>();
            for (SlotDisplay display : contents) stacks.addAll(display.resolveForStacks());
            return stacks;
        }
    }

    private static void write(RegistryFriendlyByteBuf buf, SlotDisplay display) {
        // Only six kinds exist here; the game also has smithing-trim and with-remainder slot
        // displays, which this stub cannot hold.
        switch (display) {
            case Empty e -> buf.writeByte(0);
            case AnyFuel f -> buf.writeByte(1);
            case ItemSlotDisplay i -> {
                buf.writeByte(2);
                buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(i.item()));
            }
            case ItemStackSlotDisplay s -> {
                buf.writeByte(3);
                buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(s.stack().getItem()));
                // The stack's data components are not sent, so a decoded stack has only its item
                // and count; the game sends the full stack.
                buf.writeVarInt(s.stack().getCount());
            }
            case TagSlotDisplay t -> {
                buf.writeByte(4);
                buf.writeIdentifier(t.tag().location());
            }
            case Composite c -> {
                buf.writeByte(5);
                buf.writeVarInt(c.contents().size());
                for (SlotDisplay each : c.contents()) write(buf, each);
            }
        }
    }

    private static SlotDisplay read(RegistryFriendlyByteBuf buf) {
        int kind = buf.readUnsignedByte();
        return switch (kind) {
            case 0 -> Empty.INSTANCE;
            case 1 -> AnyFuel.INSTANCE;
            case 2 -> new ItemSlotDisplay(BuiltInRegistries.ITEM.getValue(buf.readIdentifier()));
            case 3 -> new ItemStackSlotDisplay(new ItemStack(BuiltInRegistries.ITEM.getValue(buf.readIdentifier()), buf.readVarInt()));
            case 4 -> new TagSlotDisplay(TagKey.create(Registries.ITEM, buf.readIdentifier()));
            case 5 -> {
                int size = buf.readVarInt();
                List<SlotDisplay> contents = new ArrayList<>();
                for (int i = 0; i < size; i++) contents.add(read(buf));
                yield new Composite(contents);
            }
            default -> throw new IllegalArgumentException("Unknown slot display kind " + kind);
        };
    }
}
