// Stand-in for Minecraft 26.3 (not the real code): a typed key of an item data component.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final String name;
    private final Codec<T> codec;

    public DataComponentType(String name) {
        this(name, null);
    }

    /** A type with a codec is persistent: it is saved with the stack. */
    public DataComponentType(String name, Codec<T> codec) {
        this.name = name;
        this.codec = codec;
    }

    /** The id of the component, e.g. minecraft:custom_data. */
    public String name() {
        return name;
    }

    /** How the value is saved, or null for a component that is not saved. */
    public Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return name;
    }
}
