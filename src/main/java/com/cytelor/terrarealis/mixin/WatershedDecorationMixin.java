/*
 * After vanilla's biome decoration of a chunk, watershed-active noise generators add subterranean
 * features, then springs, then settlements, in that order. The level's structure-generation
 * setting is passed to the subterranean builder and also decides whether settlements are placed.
 * Other generators are left untouched.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.SettlementBuilder;
import com.cytelor.terrarealis.worldgen.landscape.SpringBuilder;
import com.cytelor.terrarealis.worldgen.landscape.SubterraneanBuilder;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkGenerator.class)
public abstract class WatershedDecorationMixin {
	@Inject(method = "applyBiomeDecoration", at = @At("TAIL"))
	private void watershedFeatures(WorldGenLevel level, ChunkAccess chunk, StructureManager structures, CallbackInfo callback) {
		// Casting through Object is needed because the mixin class is not itself a
		// NoiseBasedChunkGenerator at compile time.
		if ((Object) this instanceof NoiseBasedChunkGenerator generator && WatershedTerrain.active(generator)) {
			SubterraneanBuilder.decorate(level, chunk, structures.shouldGenerateStructures());
			SpringBuilder.decorate(level, chunk);
			if (structures.shouldGenerateStructures()) {
				SettlementBuilder.decorate(level, chunk);
			}
		}
	}
}
