// Stand-in for Minecraft 26.3 (not the real code): chooses the biome of each 4x4x4 cell of a dimension.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.WorldgenData;

public abstract class BiomeSource {
    /**
     * Decodes {"type": <id in BuiltInRegistries.BIOME_SOURCE>, ...fields} against the biomes of
     * the worldgen data being loaded. Encoding is not supported by the stand-in.
     */
    public static final Codec<BiomeSource> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<BiomeSource, T>> decode(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            try {
                return DataResult.success(Pair.of(WorldgenData.loading().parseBiomeSource(json), input));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Bad biome source: " + e.getMessage());
            }
        }

        @Override
        public <T> DataResult<T> encode(BiomeSource input, DynamicOps<T> ops, T prefix) {
            return DataResult.error(() -> "Biome sources are not encoded by the stand-in");
        }
    };

    private Set<Holder<Biome>> possibleBiomes;

    protected abstract MapCodec<? extends BiomeSource> codec();

    protected abstract Stream<Holder<Biome>> collectPossibleBiomes();

    /** Every biome this source can give, in a stable order. */
    public Set<Holder<Biome>> possibleBiomes() {
        if (possibleBiomes == null) {
            possibleBiomes = collectPossibleBiomes().collect(Collectors.toCollection(LinkedHashSet::new));
        }
        return possibleBiomes;
    }

    public BiomeResolver createResolver(Climate.Sampler sampler) {
        return (x, y, z) -> getNoiseBiome(x, y, z, sampler);
    }

    /** Biome at quart coordinates; sources that only build resolvers need not override it. */
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return createResolver(sampler).getNoiseBiome(x, y, z);
    }
}
