// Stand-in for Minecraft 26.3 (not the real code): a noise generator's world bounds, sea level, blocks and final density.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * minY/height bound the generated column; the terrain is solid where the noise router's
 * final density is above zero. The router's continents is the continentalness biomes are picked by.
 */
public record NoiseGeneratorSettings(int minY, int height, int seaLevel, BlockState defaultBlock,
                                     BlockState defaultFluid, DensityFunction finalDensity, DensityFunction continents) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> END = key("end");

    private static ResourceKey<NoiseGeneratorSettings> key(String path) {
        return ResourceKey.create(Registries.NOISE_SETTINGS, Identifier.withDefaultNamespace(path));
    }
}
