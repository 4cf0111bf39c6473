// Stand-in for Minecraft 26.3 (not the real code): a typed key = registry id + element id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final ConcurrentHashMap<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(Identifier registryName, Identifier id) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registryName + " / " + id, k -> new ResourceKey<>(registryName, id));
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return intern(registryKey.identifier, id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier registryName) {
        return intern(Registry.ROOT_REGISTRY_NAME, registryName);
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
