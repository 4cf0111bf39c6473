// Stand-in for Minecraft 26.3 (not the real code): looks up holders and tag sets by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Optional;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Holder.Reference<T> getOrThrow(ResourceKey<T> key);

    Optional<HolderSet.Named<T>> get(TagKey<T> tag);

    HolderSet.Named<T> getOrThrow(TagKey<T> tag);
}
