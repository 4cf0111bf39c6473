// Stand-in for Minecraft 26.3 (not the real code): a named block state property with a finite value list.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract List<T> getPossibleValues();

    /** The text form of a value, as shown in a state's toString. */
    public abstract String getName(T value);

    public Optional<T> getValue(String text) {
        for (T v : getPossibleValues()) if (getName(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public String valueName(Comparable<?> value) {
        return getName((T) value);
    }

    @Override
    public String toString() {
        return name + getPossibleValues();
    }
}
