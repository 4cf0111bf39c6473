// Stand-in for Minecraft 26.3 (not the real code): a named tag of one registry, with its contents held here.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * Tag contents: every TagKey holds a set of element ids and a set of included tags. Content owners fill
 * them with {@link #add(Identifier...)} / {@link #add(String...)} / {@link #addTag(TagKey)}, at any time (ids need not be
 * registered yet). Membership ({@code Holder.is(tag)}) is answered by {@link #contains(Identifier)}.
 */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    private final Set<Identifier> members = new LinkedHashSet<>();
    private final Set<TagKey<T>> includes = new LinkedHashSet<>();

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (TagKey<T>) INTERNED.computeIfAbsent(registry.identifier() + "#" + location, k -> new TagKey<>(registry, location));
    }

    public ResourceKey<? extends Registry<T>> registry() {
        return registry;
    }

    public Identifier location() {
        return location;
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registry == registryKey;
    }

    /** True when the registry name (e.g. minecraft:block) is this tag's registry. */
    public boolean isFor(Identifier registryName) {
        return registry.identifier().equals(registryName);
    }

    /** Adds element ids; a plain path means the minecraft namespace. */
    public TagKey<T> add(String... ids) {
        for (String id : ids) members.add(Identifier.parse(id));
        return this;
    }

    public TagKey<T> add(Identifier... ids) {
        members.addAll(List.of(ids));
        return this;
    }

    public TagKey<T> addTag(TagKey<T> other) {
        includes.add(other);
        return this;
    }

    /** Empties the tag (its own ids and included tags). */
    public TagKey<T> clear() {
        members.clear();
        includes.clear();
        return this;
    }

    public boolean contains(Identifier id) {
        return contains(id, new HashSet<>());
    }

    private boolean contains(Identifier id, Set<TagKey<?>> seen) {
        if (!seen.add(this)) return false;
        if (members.contains(id)) return true;
        for (TagKey<T> t : includes) if (t.contains(id, seen)) return true;
        return false;
    }

    /** All ids in the tag, included tags resolved. */
    public Set<Identifier> values() {
        Set<Identifier> out = new LinkedHashSet<>();
        collect(out, new HashSet<>());
        return out;
    }

    private void collect(Set<Identifier> out, Set<TagKey<?>> seen) {
        if (!seen.add(this)) return;
        out.addAll(members);
        for (TagKey<T> t : includes) t.collect(out, seen);
    }

    /** Every tag of the given registry whose contents include id. */
    @SuppressWarnings("unchecked")
    public static <T> Stream<TagKey<T>> tagsContaining(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        List<TagKey<T>> out = new ArrayList<>();
        for (TagKey<?> t : INTERNED.values()) if (t.registry == registry && t.contains(id)) out.add((TagKey<T>) t);
        return out.stream();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
