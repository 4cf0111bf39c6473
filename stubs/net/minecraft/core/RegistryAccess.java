// Stand-in for Minecraft 26.3 (not the real code): access to all registries (built-in ones plus those added by the server).
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public interface RegistryAccess {
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }

    default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return RegistryOps.create(ops, this);
    }

    /** A fresh access holding every built-in registry; the server adds its data-driven ones (biomes...) with add. */
    static Writable withBuiltIns() {
        Writable access = new Writable();
        for (Registry<?> r : BuiltInRegistries.REGISTRY) access.add(r);
        return access;
    }

    final class Writable implements RegistryAccess {
        private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

        /** Adds (or replaces) a registry under its own key. */
        public <T> Registry<T> add(Registry<T> registry) {
            registries.put(registry.key(), registry);
            return registry;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) registries.get(key));
        }
    }
}
