// Stand-in for Minecraft 26.3 (not the real code): free-form NBT data on an item stack.
package net.minecraft.world.item.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    /** Saved as a map of its (double) values. */
    public static final Codec<CustomData> CODEC = Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).xmap(m -> {
        CompoundTag tag = new CompoundTag();
        m.forEach(tag::putDouble);
        return new CustomData(tag);
    }, d -> {
        Map<String, Double> m = new LinkedHashMap<>();
        for (String key : d.tag.keySet()) m.put(key, d.tag.getDoubleOr(key, 0.0));
        return m;
    });

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** A copy of the stored tag; changing it does not change this value. */
    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    /** Edits the stack's custom data through a copy and stores the result (removed when empty). */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> edit) {
        CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
        edit.accept(copy);
        if (copy.isEmpty()) stack.remove(type);
        else stack.set(type, new CustomData(copy));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomData c && c.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
