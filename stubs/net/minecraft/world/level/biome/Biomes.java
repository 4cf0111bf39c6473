// Stand-in for Minecraft 26.3 (not the real code): keys of the vanilla biomes the mod names.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(path));
    }
}
