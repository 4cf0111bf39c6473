/*
 * Cancels Biome.shouldFreeze and shouldSnow with false at positions where the watershed atlas
 * column's temperature exceeds 1.0. This applies only when the level's generator is a noise-based
 * generator with the watershed active. In all other cases vanilla decides.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Stops snow and ice from forming in warm parts of the watershed. */
@Mixin(Biome.class)
public abstract class WatershedClimateMixin {
	private static boolean warmWatershed(LevelReader reader, BlockPos position) {
		// During generation the reader is a WorldGenRegion wrapping its ServerLevel. Any other
		// non-server reader gives null, which makes the check false.
		ServerLevel level = reader instanceof WorldGenRegion region ? region.getLevel()
			: reader instanceof ServerLevel server ? server : null;
		// The atlas is keyed on the level seed and sampled by x and z only, so every height in a
		// column gets the same answer. A temperature of exactly 1.0 still allows snow and ice.
		return level != null && level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator generator
			&& WatershedTerrain.active(generator) && WatershedAtlas.of(level.getSeed())
				.sample(position.getX(), position.getZ()).temperature() > 1.0D;
	}

	@Inject(method = "shouldFreeze(Lnet/minecraft/world/level/LevelReader;Lnet/minecraft/core/BlockPos;Z)Z",
		at = @At("HEAD"), cancellable = true)
	private void noWarmIce(LevelReader reader, BlockPos position, boolean requireAir, CallbackInfoReturnable<Boolean> callback) {
		if (warmWatershed(reader, position)) {
			// requireAir is not consulted. A warm column never freezes, whatever the flag.
			callback.setReturnValue(false);
		}
	}

	@Inject(method = "shouldSnow", at = @At("HEAD"), cancellable = true)
	private void noWarmSnow(LevelReader reader, BlockPos position, CallbackInfoReturnable<Boolean> callback) {
		if (warmWatershed(reader, position)) {
			callback.setReturnValue(false);
		}
	}
}
