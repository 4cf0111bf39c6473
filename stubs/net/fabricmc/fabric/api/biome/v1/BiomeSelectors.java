// Stand-in for Fabric API (not the real code): common biome selectors.
package net.fabricmc.fabric.api.biome.v1;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return context -> context.hasTag(tag);
    }

    @SafeVarargs
    public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome>... keys) {
        Set<ResourceKey<Biome>> set = Set.of(keys);
        return context -> set.contains(context.getBiomeKey());
    }
}
