// Stand-in for Minecraft 26.3 (not the real code): a canonical combination of property values of one owner.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    /** For each property and value, the canonical state that differs only there; filled by StateDefinition. */
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    void setNeighbours(Map<Property<?>, Map<Comparable<?>, S>> neighbours) {
        this.neighbours = neighbours;
    }

    public Collection<Property<?>> getProperties() {
        return values.keySet();
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        return v == null ? Optional.empty() : Optional.of(property.getValueClass().cast(v));
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Map<Comparable<?>, S> row = neighbours.get(property);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        S state = row.get(value);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this + ", it is not an allowed value");
        return state;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S trySetValue(Property<T> property, V value) {
        return hasProperty(property) ? setValue(property, value) : (S) this;
    }

    public <T extends Comparable<T>> S cycle(Property<T> property) {
        java.util.List<T> all = property.getPossibleValues();
        T now = getValue(property);
        return setValue(property, all.get((all.indexOf(now) + 1) % all.size()));
    }

    /** The owner's id as shown in toString, e.g. minecraft:water. */
    protected abstract String ownerName();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(ownerName());
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().getName()).append('=').append(e.getKey().valueName(e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
