// Stand-in for Minecraft 26.3 (not the real code): every canonical state of one block or fluid.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S extends StateHolder<O, S>> {
    /** Builds one state from its owner and its property values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    private StateDefinition(O owner, Factory<O, S> factory, Map<String, Property<?>> properties) {
        this.owner = owner;
        this.propertiesByName = Collections.unmodifiableMap(properties);
        List<Property<?>> props = new ArrayList<>(properties.values());
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : props) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
        List<S> list = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, c);
            byValues.put(c, s);
            list.add(s);
        }
        for (S s : list) {
            Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
            for (Property<?> p : props) {
                Map<Comparable<?>, S> row = new HashMap<>();
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(s.getValues());
                    m.put(p, v);
                    row.put(v, byValues.get(m));
                }
                table.put(p, row);
            }
            s.setNeighbours(table);
        }
        this.states = Collections.unmodifiableList(list);
    }

    public O getOwner() {
        return owner;
    }

    public List<S> getPossibleStates() {
        return states;
    }

    public S any() {
        return states.getFirst();
    }

    public Collection<Property<?>> getProperties() {
        return propertiesByName.values();
    }

    public Property<?> getProperty(String name) {
        return propertiesByName.get(name);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * This accepts the same property object twice and checks neither names nor values, unlike
         * Minecraft, which rejects any repeated name and any property with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                Property<?> old = properties.putIfAbsent(p.getName(), p);
                if (old != null && old != p) throw new IllegalArgumentException("Duplicate property name " + p.getName() + " in " + owner);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            Map<String, Property<?>> sorted = new TreeMap<>(Comparator.naturalOrder());
            sorted.putAll(properties);
            return new StateDefinition<>(owner, factory, new LinkedHashMap<>(sorted));
        }
    }
}
