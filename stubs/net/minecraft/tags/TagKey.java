// Stand-in for Minecraft 26.3 (not the real code): a named tag of one registry, with its contents held here.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tag contents: every TagKey holds a set of element ids and a set of included tags. Content owners fill
 * them with {@link #add(Identifier...)} / {@link #add(String...)} / {@link #addTag(TagKey)}, at any time (ids need not be
 * registered yet). Membership ({@code Holder.is(tag)}) is answered by {@link #contains(Identifier)}.
 */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> INTERNED = new ConcurrentHashMap<>();
    private static volatile boolean vanillaTagsLoaded;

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

    /** Adds element ids; a plain path means the minecraft namespace. */
    public TagKey<T> add(String... ids) {
        for (String id : ids) members.add(Identifier.parse(id));
        return this;
    }

    public TagKey<T> add(Identifier... ids) {
        members.addAll(java.util.Arrays.asList(ids));
        return this;
    }

    public TagKey<T> addTag(TagKey<T> other) {
        includes.add(other);
        return this;
    }

    public boolean contains(Identifier id) {
        loadVanillaTags();
        return contains(id, new HashSet<>());
    }

    private boolean contains(Identifier id, Set<TagKey<?>> seen) {
        if (!seen.add(this)) return false;
        if (members.contains(id)) return true;
        for (TagKey<T> t : includes) if (t.contains(id, seen)) return true;
        return false;
    }

    /** The vanilla tag classes fill their tags in static init; a tag may include them before they were touched. */
    private static void loadVanillaTags() {
        if (vanillaTagsLoaded) return;
        vanillaTagsLoaded = true;
        for (String name : new String[]{"BlockTags", "ItemTags", "FluidTags", "BiomeTags"}) {
            try {
                Class.forName("net.minecraft.tags." + name, true, TagKey.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
