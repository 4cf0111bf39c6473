// Stand-in for Minecraft 26.3 (not the real code): a prototype component map plus a mutable patch.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public final class PatchedDataComponentMap implements DataComponentMap {
    private final DataComponentMap prototype;
    /** Present value = set over the prototype, empty Optional = removed from it. */
    private final Map<DataComponentType<?>, Optional<?>> patch;

    public PatchedDataComponentMap(DataComponentMap prototype) {
        this(prototype, new LinkedHashMap<>());
    }

    private PatchedDataComponentMap(DataComponentMap prototype, Map<DataComponentType<?>, Optional<?>> patch) {
        this.prototype = prototype;
        this.patch = patch;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Optional<?> change = patch.get(type);
        if (change != null) return (T) change.orElse(null);
        return prototype.get(type);
    }

    /** Sets a value (null removes it) and returns the previous one. */
    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        if (value == null) {
            remove(type);
            return previous;
        }
        if (Objects.equals(prototype.get(type), value)) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return previous;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T previous = get(type);
        if (prototype.has(type)) patch.put(type, Optional.empty());
        else patch.remove(type);
        return previous;
    }

    public void applyPatch(DataComponentPatch changes) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : changes.entrySet()) {
            applyOne(entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void applyOne(DataComponentType<T> type, Optional<?> value) {
        if (value.isPresent()) set(type, (T) value.get());
        else remove(type);
    }

    public DataComponentPatch asPatch() {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) addTo(builder, entry.getKey(), entry.getValue());
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void addTo(DataComponentPatch.Builder builder, DataComponentType<T> type, Optional<?> value) {
        if (value.isPresent()) builder.set(type, (T) value.get());
        else builder.remove(type);
    }

    public PatchedDataComponentMap copy() {
        return new PatchedDataComponentMap(prototype, new LinkedHashMap<>(patch));
    }

    @Override
    public Set<DataComponentType<?>> keySet() {
        Set<DataComponentType<?>> keys = new LinkedHashSet<>(prototype.keySet());
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.entrySet()) {
            if (entry.getValue().isPresent()) keys.add(entry.getKey());
            else keys.remove(entry.getKey());
        }
        return keys;
    }

    @Override
    public boolean equals(Object o) {
        // Prototypes are compared by identity (==) here, so two maps with equal but separate
        // prototypes differ; the game compares prototypes with equals.
        return o instanceof PatchedDataComponentMap m && m.prototype == prototype && m.patch.equals(patch);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(prototype) * 31 + patch.hashCode();
    }

    @Override
    public String toString() {
        return patch.toString();
    }
}
