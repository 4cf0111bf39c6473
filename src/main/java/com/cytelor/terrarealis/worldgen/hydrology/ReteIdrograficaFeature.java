package com.cytelor.terrarealis.worldgen.hydrology;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Segnaposto per la rete fluviale primaria.
 *
 * Non posa blocchi.
 */
public class ReteIdrograficaFeature implements Feature {

    /**
     * Takes no configuration, so the codec serializes nothing and always yields a fresh instance.
     */
    public static final MapCodec<ReteIdrograficaFeature> CODEC = MapCodec.unit(ReteIdrograficaFeature::new);

    @Override
    public MapCodec<ReteIdrograficaFeature> codec() {
        return CODEC;
    }

    /**
     * Always returns false, which reports that nothing was placed at any origin.
     */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Operazione no-op: nessuna modifica ai blocchi durante la generazione
        return false;
    }
}
