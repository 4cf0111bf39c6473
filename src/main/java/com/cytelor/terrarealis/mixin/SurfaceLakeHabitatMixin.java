/*
 * Stops LakeFeature from placing lakes near the surface during watershed chunk generation. A lake
 * is cancelled unless its column is volcanic or its origin lies at least 20 blocks below the atlas
 * ground height.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.feature.LakeFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LakeFeature.class)
public abstract class SurfaceLakeHabitatMixin {
    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void surface(
        WorldGenLevel level,
        ChunkGenerator generator,
        RandomSource random,
        BlockPos at,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (!(level instanceof WorldGenRegion) || !(generator instanceof NoiseBasedChunkGenerator noise) || !WatershedTerrain.active(noise)) return;
        WatershedAtlas.Column c = WatershedAtlas.of(level.getSeed()).sample(at.getX(), at.getZ());
        // Example with ground 64.0: a lake at y 44 is not above 44.0 and proceeds, while one at y
        // 45 is cancelled. Volcanic columns keep lakes at any height.
        if (!c.volcanic() && at.getY() > c.ground() - 20.0D) cir.setReturnValue(false);
    }
}
