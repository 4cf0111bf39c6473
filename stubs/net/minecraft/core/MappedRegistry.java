// Stand-in for Minecraft 26.3 (not the real code): the registry implementation (insertion-ordered, numeric ids by order).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceKey<T>, T> byKeyView = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> registerValue(ResourceKey<T> elementKey, T value) {
        // Registrations are accepted at any time in this stub, whereas Minecraft's MappedRegistry
        // throws IllegalStateException once the registry is frozen.
        if (value == null) throw new IllegalArgumentException("Null value for " + elementKey);
        Identifier id = elementKey.identifier();
        if (byLocation.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + elementKey + "' to registry " + key.identifier());
        Holder.Reference<T> ref = new Holder.Reference<>(elementKey, value);
        byId.add(ref);
        byLocation.put(id, ref);
        // A value already registered keeps its first holder here, unlike Minecraft's
        // MappedRegistry, which throws IllegalStateException when the same value is added twice.
        byValue.putIfAbsent(value, ref); // the same value under a second id keeps its first id
        byKeyView.put(elementKey, value);
        return ref;
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? Optional.empty() : Optional.of(ref.key());
    }

    @Override
    public int getId(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? -1 : byId.indexOf(ref);
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = byLocation.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> elementKey) {
        Holder.Reference<T> ref = byLocation.get(elementKey.identifier());
        if (ref == null) throw new IllegalStateException("Missing element " + elementKey);
        return ref;
    }

    @Override
    public boolean containsKey(Identifier id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return Collections.unmodifiableMap(byKeyView).entrySet();
    }

    @Override
    public Set<ResourceKey<T>> registryKeySet() {
        return Collections.unmodifiableSet(byKeyView.keySet());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Stream<T> stream() {
        return byId.stream().map(Holder.Reference::value).toList().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
