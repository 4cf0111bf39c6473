/*
 * Vetoes a bamboo stand at generation time unless the watershed column and the land cover at the
 * placement point allow it. The veto applies only inside a WorldGenRegion whose generator is
 * noise-based with watershed terrain active; otherwise Vanilla placement runs unchanged.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.biotic.LandCover;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.BambooFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Biome vegetation cannot grow a bamboo stand where the hydrologic model denies that habitat. */
@Mixin(BambooFeature.class)
public abstract class BambooHabitatMixin {
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void habitat(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos at,
                         CallbackInfoReturnable<Boolean> cir) {
        if (!(level instanceof WorldGenRegion)
                || !(generator instanceof NoiseBasedChunkGenerator noise) || !WatershedTerrain.active(noise)) return;
        WatershedAtlas.Column c = WatershedAtlas.of(level.getSeed()).sample(at.getX(), at.getZ());
        // Any single failure rejects the stand: a wet column, ground below 72, temperature under
        // 20, humidity under 0.65, a non-dirt block below, or land cover that is not wooded. For
        // example, a dry column at ground 80, temperature 24 and humidity 0.7 over dirt still
        // fails if the land cover is not wooded.
        if (c.wet() || c.ground() < 72.0
                || c.temperature() < 20.0 || c.humidity() < 0.65
                || !level.getBlockState(at.below()).is(BlockTags.DIRT)
                || !LandCover.wooded(LandCover.at(level.getSeed(), at.getX(), at.getZ(), c)))
            cir.setReturnValue(false);
    }
}
