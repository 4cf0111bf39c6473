// Stand-in for Minecraft 26.3 (not the real code): changes (set or removed) relative to a prototype component map.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /** Saved as {"id": value, "!id": {}} (a removal); changes of types without a codec are not saved. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.changes.entrySet()) {
                if (e.getValue().isEmpty()) out.put(ops.createString("!" + e.getKey().name()), ops.createMap(Map.of()));
                else if (e.getKey().codec() != null) out.put(ops.createString(e.getKey().name()), encodeValue(e.getKey(), e.getValue().get(), ops));
            }
            return ops.mergeToMap(prefix, out);
        }

        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMapValues(input).flatMap(entries -> {
                Builder builder = builder();
                for (Pair<T, T> p : (Iterable<Pair<T, T>>) entries::iterator) {
                    String name = ops.getStringValue(p.getFirst()).result().orElse("");
                    boolean removed = name.startsWith("!");
                    Identifier id = Identifier.tryParse(removed ? name.substring(1) : name);
                    DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
                    if (type == null || !removed && type.codec() == null) return DataResult.error(() -> "Unknown component " + name);
                    if (removed) {
                        builder.changes.put(type, Optional.empty());
                        continue;
                    }
                    DataResult<?> value = type.codec().parse(ops, p.getSecond());
                    if (value.isError()) return DataResult.error(() -> name + ": " + value.message());
                    builder.changes.put(type, Optional.of(value.getOrThrow()));
                }
                return DataResult.success(Pair.of(builder.build(), ops.empty()));
            });
        }
    };

    @SuppressWarnings("unchecked")
    private static <T, V> T encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codec().encodeStart(ops, (V) value).getOrThrow();
    }

    /** Present value = set, empty Optional = removed. */
    private final Map<DataComponentType<?>, Optional<?>> changes;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = changes;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Null when the patch does not touch the type; an empty Optional when it removes it. */
    @SuppressWarnings("unchecked")
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) changes.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableMap(changes).entrySet();
    }

    public boolean isEmpty() {
        return changes.isEmpty();
    }

    public int size() {
        return changes.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && p.changes.equals(changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }

    @Override
    public String toString() {
        return changes.toString();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            changes.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            changes.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return changes.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(changes));
        }
    }
}
