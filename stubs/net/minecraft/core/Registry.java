// Stand-in for Minecraft 26.3 (not the real code): a registry of values by id (MappedRegistry implements it).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public interface Registry<T> extends Iterable<T> {
    Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    /** The key of this registry (e.g. minecraft:block under the root). */
    ResourceKey<? extends Registry<T>> key();

    /** Registers value under key; a second registration of the same id throws IllegalStateException. */
    Holder.Reference<T> registerValue(ResourceKey<T> key, T value);

    /** The id of value, or null when it is not registered. */
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** Registration index of value, or -1. */
    int getId(T value);

    /** The value under id, or null. */
    T getValue(Identifier id);

    Optional<T> getOptional(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Holder.Reference<T> getOrThrow(ResourceKey<T> key);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    Set<ResourceKey<T>> registryKeySet();

    /** The registered holder of value, or a direct holder when value is not registered. */
    Holder<T> wrapAsHolder(T value);

    Stream<T> stream();

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerValue(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerValue(ResourceKey.create(registry.key(), id), value);
    }
}
