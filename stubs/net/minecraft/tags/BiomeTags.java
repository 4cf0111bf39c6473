// Stand-in for Minecraft 26.3 (not the real code): biome tags the mod names, filled with vanilla biome ids; the mod's biomes may be added by the worldgen data loader.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    /**
     * Members are filled in code here, whereas in the game a tag is only a key and its contents
     * come from data pack files.
     */
    public static final TagKey<Biome> IS_DEEP_OCEAN = create("is_deep_ocean").add("deep_ocean", "deep_cold_ocean", "deep_frozen_ocean", "deep_lukewarm_ocean");
    public static final TagKey<Biome> IS_OCEAN = create("is_ocean").addTag(IS_DEEP_OCEAN).add("deep_ocean", "deep_cold_ocean", "deep_frozen_ocean", "deep_lukewarm_ocean", "ocean", "cold_ocean", "frozen_ocean", "lukewarm_ocean", "warm_ocean");
    public static final TagKey<Biome> IS_FOREST = create("is_forest").add("forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest", "pale_garden", "jungle", "sparse_jungle", "bamboo_jungle", "taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga", "snowy_taiga", "grove", "windswept_forest", "cherry_grove");
    public static final TagKey<Biome> IS_TAIGA = create("is_taiga").add("taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga");
    public static final TagKey<Biome> IS_HILL = create("is_hill").add("windswept_hills", "windswept_gravelly_hills", "windswept_forest");

    private BiomeTags() {
    }

    public static TagKey<Biome> create(String name) {
        return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }
}
