// Stand-in for Minecraft 26.3 (not the real code): a typed key of an item data component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    /** The id of the component, e.g. minecraft:custom_data. */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
