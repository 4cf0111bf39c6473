/*
 * When WatershedTerrain is active for this generator, replaces terrain building, origin,
 * generation depth, minimum Y, base height and base column with watershed values derived from the
 * RandomState seed. Otherwise every hook returns early and vanilla runs. buildTerrain lets vanilla
 * fill the chunk first and then applies the watershed to the finished chunk. getOrigin is where
 * the WatershedBiomeSource is bound to the seed.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.WaterfallProfile;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedBiomeSource;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Replaces terrain, height queries and world bounds with the watershed when it is active. */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class WatershedGeneratorMixin {
	private NoiseBasedChunkGenerator generator() {
		return (NoiseBasedChunkGenerator) (Object) this;
	}

	@Inject(method = "buildTerrain", at = @At("RETURN"), cancellable = true)
	private void terrain(ChunkAccess chunk, Blender blender, RandomState random, StructureManager structures,
			BiomeManager biomes, WorldGenRegion level, Set<Holder<Biome>> requestedBiomes,
			CallbackInfoReturnable<CompletableFuture<ChunkAccess>> callback) {
		if (!WatershedTerrain.active(generator())) {
			return;
		}

		// At RETURN, vanilla's future is chained so WatershedTerrain.apply runs on the completed
		// chunk. The chained future replaces the one vanilla returned, so callers wait for both
		// steps.
		callback.setReturnValue(callback.getReturnValue()
			.thenApply(result -> {
				WatershedTerrain.apply(result, random.seed(), generator().getBiomeSource());
				return result;
			}));
	}

	@Inject(method = "getOrigin", at = @At("HEAD"), cancellable = true)
	private void origin(RandomState random, CallbackInfoReturnable<ChunkPos> callback) {
		if (WatershedTerrain.active(generator())) {
			// The watershed cannot run with any other biome source, so a mismatch fails loudly
			// rather than generating with an unbound source.
			if (!(generator().getBiomeSource() instanceof WatershedBiomeSource source)) {
				throw new IllegalStateException("Watershed requires its biome source");
			}
			// The source is bound to the same seed used for the origin before the origin is
			// reported.
			source.bind(random.seed());
			callback.setReturnValue(WatershedTerrain.origin(random.seed()));
		}
	}

	@Inject(method = "getGenDepth", at = @At("HEAD"), cancellable = true)
	private void depth(CallbackInfoReturnable<Integer> callback) {
		if (WatershedTerrain.active(generator())) {
			callback.setReturnValue(WatershedAtlas.HEIGHT);
		}
	}

	@Inject(method = "getMinY", at = @At("HEAD"), cancellable = true)
	private void min(CallbackInfoReturnable<Integer> callback) {
		if (WatershedTerrain.active(generator())) {
			callback.setReturnValue(WatershedAtlas.MIN_Y);
		}
	}

	@Inject(method = "getBaseHeight", at = @At("HEAD"), cancellable = true)
	private void height(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random,
			CallbackInfoReturnable<Integer> callback) {
		if (!WatershedTerrain.active(generator())) {
			return;
		}

		WatershedAtlas.Column column = WatershedAtlas.of(random.seed()).sample(x, z);
		// Heightmaps whose opacity test accepts water use the highest of waterfall top, ground,
		// water and lava. Other heightmaps use ground alone. For example, with ground 62.4, water
		// 64.0, lower lava and a fall top of 63, the surface is 64.0.
		double surface = type.isOpaque().test(Blocks.WATER.defaultBlockState())
			? Math.max(WaterfallProfile.top(WatershedAtlas.of(random.seed()), x, z), Math.max(column.ground(),
				Math.max(column.water(), column.lava()))) : column.ground();
		// The first position above the surface is clamped between the level's minimum Y and
		// minimum Y plus height. A surface of 64.0 yields 65.
		callback.setReturnValue(Math.max(level.getMinY(), Math.min(level.getMinY() + level.getHeight(),
			(int) Math.floor(surface) + 1)));
	}

	@Inject(method = "getBaseColumn", at = @At("HEAD"), cancellable = true)
	private void column(int x, int z, LevelHeightAccessor level, RandomState random,
			CallbackInfoReturnable<NoiseColumn> callback) {
		if (!WatershedTerrain.active(generator())) {
			return;
		}

		WatershedAtlas.Column column = WatershedAtlas.of(random.seed()).sample(x, z);
		WatershedAtlas atlas = WatershedAtlas.of(random.seed());
		// The slope comes from central differences of neighbouring ground heights. Ground of 70 at
		// x+1 and 66 at x-1, with equal z neighbours, gives hypot(2, 0) = 2.
		double slope = Math.hypot((atlas.sample(x + 1, z).ground() - atlas.sample(x - 1, z).ground()) / 2.0,
			(atlas.sample(x, z + 1).ground() - atlas.sample(x, z - 1).ground()) / 2.0);
		int fallTop = WaterfallProfile.top(atlas, x, z);
		// Index 0 holds the block at the level's minimum Y, and each later index is one block
		// higher.
		BlockState[] blocks = new BlockState[level.getHeight()];
		for (int index = 0; index < blocks.length; index++) {
			blocks[index] = WatershedTerrain.block(column, level.getMinY() + index, slope, fallTop);
		}
		callback.setReturnValue(new NoiseColumn(level.getMinY(), blocks));
	}
}
