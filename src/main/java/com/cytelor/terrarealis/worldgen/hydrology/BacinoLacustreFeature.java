/*
 * A world-generation feature with no settings: its codec rebuilds it from nothing, and placing it
 * changes no blocks and reports false.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

public class BacinoLacustreFeature implements Feature {
    /**
     * A unit codec writes no fields and decodes by calling the no-argument constructor.
     */
    public static final MapCodec<BacinoLacustreFeature> CODEC = MapCodec.unit(BacinoLacustreFeature::new);

    public MapCodec<BacinoLacustreFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return false;
    }
}
