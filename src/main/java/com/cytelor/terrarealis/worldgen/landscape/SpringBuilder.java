/*
 * Picks springs from the basin of the region holding the chunk's minimum corner, keeping only
 * those within 14 blocks of the chunk middle whose centre is wet, not a lake and lava-free. Around
 * each one it edits a disc of radius 4 whose ground lies within five blocks of the spring's water
 * level, writing only columns inside this chunk. Columns are lined first, then hooded, then
 * cleared, so a hood never overwrites the lining below it.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Lines spring pools with stone, roofs their upstream side and clears vegetation above the water. */
public final class SpringBuilder {
	private SpringBuilder() {
	}

	public static void decorate(WorldGenLevel level, ChunkAccess chunk) {
		var atlas = WatershedAtlas.of(level.getSeed());
		ChunkPos cp = chunk.getPos();
		var basin = atlas.basin(Math.floorDiv(cp.getMinBlockX(), WatershedAtlas.REGION),
			Math.floorDiv(cp.getMinBlockZ(), WatershedAtlas.REGION));
		for (var spring : basin.springs()) {
			if (Math.abs(spring.x() - cp.getMiddleBlockX()) > 14
				|| Math.abs(spring.z() - cp.getMiddleBlockZ()) > 14)
				continue;
			var center = atlas.sample(spring.x(), spring.z());
			if (!center.wet() || center.lake() || Double.isFinite(center.lava()))
				continue;
			int water = (int) Math.floor(center.water());
			for (int dz = -4; dz <= 4; dz++)
				for (int dx = -4; dx <= 4; dx++) {
					int x = spring.x() + dx, z = spring.z() + dz;
					if (x >> 4 != cp.x() || z >> 4 != cp.z()) continue;
					var column = atlas.sample(x, z);
					double radius = Math.hypot(dx, dz);
					// Projects the offset onto the spring's flow vector; values below -0.8 lie
					// against the flow, behind the spring.
					double upstream = dx * center.flowX() + dz * center.flowZ();
					int ground = (int) Math.floor(column.ground());
					if (radius > 4.0 || ground > water + 5 || ground < water - 5)
						continue;
					for (int y = ground - 2; y <= ground; y++)
						level.setBlock(new BlockPos(x, y, z),
							(spring.snowmelt() ? Blocks.STONE : radius < 2.0
								? Blocks.GRAVEL : Blocks.MOSSY_COBBLESTONE)
								.defaultBlockState(), Block.UPDATE_CLIENTS);
					if (upstream < -0.8 && radius < 3.5) {
						// The hood stops at two above the water or one above the basin's natural
						// ground, whichever is lower, and it never fills a wet column below its
						// water surface.
						int roof = Math.min(water + 2,
							(int) Math.floor(basin.naturalGround(x, z)) + 1);
						for (int y = ground + 1; y <= roof; y++) {
							if (column.wet() && y <= column.water()) continue;
							level.setBlock(new BlockPos(x, y, z),
								(spring.snowmelt() && y == roof ? Blocks.SNOW_BLOCK : Blocks.STONE)
									.defaultBlockState(), Block.UPDATE_CLIENTS);
						}
					}
					if (column.wet())
						for (int y = (int) Math.floor(column.water()) + 1; y <= water + 5; y++) {
							BlockPos pos = new BlockPos(x, y, z);
							BlockState state = level.getBlockState(pos);
							// Only logs, leaves and replaceable blocks are removed, so any solid
							// block above the water stays in place.
							if (state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES)
								|| state.canBeReplaced())
								level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
						}
				}
		}
	}
}
