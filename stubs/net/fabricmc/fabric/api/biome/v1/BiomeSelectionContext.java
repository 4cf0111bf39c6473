// Stand-in for Fabric API (not the real code): what a biome selector may ask about a biome.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/** Implemented by the host for each biome it builds. */
public interface BiomeSelectionContext {
    ResourceKey<Biome> getBiomeKey();

    boolean hasTag(TagKey<Biome> tag);
}
