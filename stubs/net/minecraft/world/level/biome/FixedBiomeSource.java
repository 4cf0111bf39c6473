// Stand-in for Minecraft 26.3 (not the real code): one biome everywhere.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.WorldgenData;

public class FixedBiomeSource extends BiomeSource {
    public static final MapCodec<FixedBiomeSource> CODEC = WorldgenData.biomeSourceCodec(FixedBiomeSource.class);

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return Stream.of(biome);
    }

    @Override
    public BiomeResolver createResolver(Climate.Sampler sampler) {
        return (x, y, z) -> biome;
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return biome;
    }
}
