// Stand-in for Minecraft 26.3 (not the real code): picks the biome whose climate ranges lie nearest the sampled climate.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.WorldgenData;

public class MultiNoiseBiomeSource extends BiomeSource {
    public static final MapCodec<MultiNoiseBiomeSource> CODEC = WorldgenData.biomeSourceCodec(MultiNoiseBiomeSource.class);

    /** A range of one climate parameter (a point when min == max). */
    public record Parameter(float min, float max) {
        /** How far the value lies outside the range (0 inside). */
        float distance(float value) {
            return Math.max(0.0F, Math.max(min - value, value - max));
        }
    }

    /** A biome and its climate ranges (temperature and humidity in [-1, 1], continentalness). */
    public record Entry(Holder<Biome> biome, Parameter temperature, Parameter humidity, Parameter continentalness) {
    }

    private final List<Entry> entries;

    public MultiNoiseBiomeSource(List<Entry> entries) {
        if (entries.isEmpty()) throw new IllegalArgumentException("A multi-noise biome source needs at least one biome");
        this.entries = List.copyOf(entries);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return entries.stream().map(Entry::biome);
    }

    @Override
    public BiomeResolver createResolver(Climate.Sampler sampler) {
        return (x, y, z) -> nearest(sampler.sample(x, y, z));
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return nearest(sampler.sample(x, y, z));
    }

    private Holder<Biome> nearest(Climate.TargetPoint point) {
        Entry best = entries.getFirst();
        double bestDistance = Double.MAX_VALUE;
        for (Entry entry : entries) {
            double dt = entry.temperature().distance(point.temperature());
            double dh = entry.humidity().distance(point.humidity());
            double dc = entry.continentalness().distance(point.continentalness());
            double d = dt * dt + dh * dh + dc * dc;
            if (d < bestDistance) {
                bestDistance = d;
                best = entry;
            }
        }
        return best.biome();
    }
}
