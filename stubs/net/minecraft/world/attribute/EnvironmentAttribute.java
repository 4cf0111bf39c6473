// Stand-in for Minecraft 26.3 (not the real code): a named value a dimension type or a biome provides, with its default.
package net.minecraft.world.attribute;

import com.google.gson.JsonElement;

import java.util.function.Function;

public final class EnvironmentAttribute<T> {
    private final String name;
    private final T defaultValue;
    private final Function<JsonElement, T> reader;

    public EnvironmentAttribute(String name, T defaultValue, Function<JsonElement, T> reader) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.reader = reader;
    }

    public String name() {
        return name;
    }

    /** The value where neither the biome nor the dimension type sets one. */
    public T defaultValue() {
        return defaultValue;
    }

    T read(JsonElement json) {
        return reader.apply(json);
    }

    @Override
    public String toString() {
        return name;
    }
}
