/*
 * Vetoes tree placement during chunk generation on watershed terrain. When
 * LandscapeEcology.treeSite rejects the origin, TreeFeature.place returns false and places
 * nothing. Other generators, inactive terrain and levels that are not a WorldGenRegion keep
 * vanilla behaviour.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.biotic.LandscapeEcology;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.TreeFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TreeFeature.class)
public abstract class SettlementTreesMixin {
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void keepStreetsClear(
        WorldGenLevel level,
        ChunkGenerator generator,
        RandomSource random,
        BlockPos origin,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // The WorldGenRegion test limits the check to generation, so tree placement in a live
        // server level runs unchanged.
        if (!(level instanceof WorldGenRegion) || !(generator instanceof NoiseBasedChunkGenerator noise) || !WatershedTerrain.active(noise)) return;
        if (!LandscapeEcology.treeSite(level, generator, origin, false)) cir.setReturnValue(false);
    }
}
