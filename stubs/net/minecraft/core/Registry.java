// Stand-in for Minecraft 26.3 (not the real code): a registry of values by id (MappedRegistry implements it).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T>, HolderGetter<T>, HolderLookup.RegistryLookup<T> {
    Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    /** The key of this registry (e.g. minecraft:block under the root). */
    ResourceKey<? extends Registry<T>> key();

    /** Registers value under key; a second registration of the same id throws IllegalStateException. */
    Holder.Reference<T> registerValue(ResourceKey<T> key, T value);

    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    int getId(T value);

    T byId(int id);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<T> getOptional(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    Set<Identifier> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Set<ResourceKey<T>> registryKeySet();

    int size();

    Holder<T> wrapAsHolder(T value);

    /** Every tag of this registry that lists value (directly or through included tags). */
    Stream<TagKey<T>> getTags(T value);

    default Stream<T> stream() {
        java.util.List<T> list = new java.util.ArrayList<>();
        for (T t : this) list.add(t);
        return list.stream();
    }

    default T getValueOrThrow(ResourceKey<T> key) {
        T v = getValue(key);
        if (v == null) throw new IllegalStateException("Missing key in " + key() + ": " + key);
        return v;
    }

    default Codec<T> byNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)),
                v -> {
                    Identifier id = getKey(v);
                    return id != null ? DataResult.success(id) : DataResult.error(() -> "Unknown registry element in " + key() + ": " + v);
                });
    }

    default Codec<Holder<T>> holderByNameCodec() {
        return byNameCodec().xmap(this::wrapAsHolder, Holder::value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerValue(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.registerValue(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerValue(ResourceKey.create(registry.key(), id), value);
    }
}
