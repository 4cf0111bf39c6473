// Stand-in for Minecraft 26.3 (not the real code): a read-only map of data components.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    DataComponentMap EMPTY = new Simple(Map.of());

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    default int size() {
        return keySet().size();
    }

    default boolean isEmpty() {
        return keySet().isEmpty();
    }

    static Builder builder() {
        return new Builder();
    }

    final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) values.remove(type);
            else values.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap map) {
            for (DataComponentType<?> type : map.keySet()) values.put(type, map.get(type));
            return this;
        }

        public DataComponentMap build() {
            return new Simple(new LinkedHashMap<>(values));
        }
    }

    /** Plain immutable implementation. */
    record Simple(Map<DataComponentType<?>, Object> map) implements DataComponentMap {
        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) {
            return (T) map.get(type);
        }

        @Override
        public Set<DataComponentType<?>> keySet() {
            return java.util.Collections.unmodifiableSet(map.keySet());
        }

        @Override
        public String toString() {
            return map.toString();
        }
    }
}
