// Stand-in for Minecraft 26.3 (not the real code): block-position biome lookup over a quart-resolution resolver.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final BiomeResolver resolver;

    public BiomeManager(BiomeResolver resolver) {
        this.resolver = resolver;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return resolver.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }
}
