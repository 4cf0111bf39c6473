/*
 * Carves a settlement plan's fields, fort walls, gates, field steps, corner towers and wall
 * ladders into one chunk. build first walks every column of the chunk and paints whatever field or
 * wall covers it. It then places the point-anchored pieces, each clipped to the chunk by comparing
 * x >> 4 and z >> 4. Calling it for every chunk the plan touches, with the same plan and surface,
 * assembles the whole layout. Towers come last, so they overwrite the wall blocks beneath them.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkAccess;

public final class SettlementWorks {
	private SettlementWorks() {
	}

	public static void build(WorldGenLevel level, ChunkAccess chunk,
	                         SettlementPlanner.Surface terrain,
	                         SettlementInfrastructure.Plan plan) {
		ChunkPos cp = chunk.getPos();
		for (int z = cp.getMinBlockZ(); z <= cp.getMaxBlockZ(); z++)
			for (int x = cp.getMinBlockX(); x <= cp.getMaxBlockX(); x++) {
				for (var field : plan.fields()) {
					int dx = x - field.x(), dz = z - field.z();
					if (dx < 0 || dx >= field.width() || dz < 0 || dz >= field.depth())
						continue;
					int ground = (int) Math.floor(terrain.sample(x, z).ground());
					// Fills dirt from the lower of ground and field level up to one below the
					// field, and clears at least six blocks above, so both raised and sunken
					// fields end up level.
					for (int y = Math.min(ground, field.y() - 1); y < field.y(); y++)
						put(level, x, y, z, Blocks.DIRT.defaultBlockState());
					for (int y = field.y() + 1; y <= Math.max(ground + 4, field.y() + 6); y++)
						put(level, x, y, z, Blocks.AIR.defaultBlockState());
					boolean boundary = dx == 0 || dx == field.width() - 1 || dz == 0
						|| dz == field.depth() - 1;
					// The field's outer ring is path, local columns 4 and 8 are water channels,
					// and the rest is farmland; trySetValue sets moisture 7 only where the block
					// has that property.
					boolean water = dx == 4 || dx == 8;
					put(level, x, field.y(), z, (boundary ? Blocks.DIRT_PATH
						: water ? Blocks.WATER : Blocks.FARMLAND).defaultBlockState()
						.trySetValue(BlockStateProperties.MOISTURE, 7));
					if (!boundary && !water)
						put(level, x, field.y() + 1, z, Blocks.WHEAT.defaultBlockState()
							.setValue(CropBlock.AGE, 5 + Math.floorMod(x + z, 3)));
				}
				var fort = plan.fort();
				if (fort != null && x >= fort.minX() - 1 && x <= fort.maxX() + 1
					&& z >= fort.minZ() - 1 && z <= fort.maxZ() + 1) {
					// The wall ring is three blocks thick, straddling each edge line, which is why
					// the enclosing test starts one block outside the fort.
					boolean wall = Math.abs(x - fort.minX()) <= 1
						|| Math.abs(x - fort.maxX()) <= 1
						|| Math.abs(z - fort.minZ()) <= 1
						|| Math.abs(z - fort.maxZ()) <= 1;
					if (wall) {
						int ground = (int) Math.floor(terrain.sample(x, z).ground());
						SettlementInfrastructure.Gate gate = null;
						// A gate along X opens seven columns along x and three along z, and the
						// reverse otherwise; the opening runs from one to four blocks above
						// ground, so the ground block stays as a sill.
						for (var g : fort.gates())
							if (g.alongX()
								? Math.abs(x - g.x()) <= 3 && Math.abs(z - g.z()) <= 1
								: Math.abs(z - g.z()) <= 3 && Math.abs(x - g.x()) <= 1) {
								gate = g;
								break;
							}
						for (int y = ground; y <= fort.deck(); y++) {
							boolean opening = gate != null && y > ground && y <= ground + 4;
							put(level, x, y, z, (opening ? Blocks.AIR : Blocks.STONE_BRICKS)
								.defaultBlockState());
						}
						boolean outer = x == fort.minX() - 1 || x == fort.maxX() + 1
							|| z == fort.minZ() - 1 || z == fort.maxZ() + 1;
						for (int y = fort.deck() + 1; y <= fort.deck() + 3; y++)
							put(level, x, y, z, Blocks.AIR.defaultBlockState());
						// Only the outermost ring gets a parapet, with crenels in a two-on,
						// two-off pattern along diagonals of x + z.
						if (outer) {
							put(level, x, fort.deck() + 1, z, Blocks.STONE_BRICKS.defaultBlockState());
							if (Math.floorMod(x + z, 4) < 2)
								put(level, x, fort.deck() + 2, z, Blocks.STONE_BRICKS.defaultBlockState());
						}
					}
				}
			}
		for (var field : plan.fields())
			for (int dx = -1; dx <= 1; dx++) {
				// Three stairs centred on the field's middle column sit in the row just north of
				// it, at the higher of ground and field level. They face south when the ground is
				// below the field and north otherwise.
				int x = field.x() + field.width() / 2 + dx;
				int z = field.z() - 1;
				if (x >> 4 != cp.x() || z >> 4 != cp.z())
					continue;
				int ground = (int) Math.floor(terrain.sample(x, z).ground());
				if (ground == field.y())
					continue;
				int y = Math.max(ground, field.y());
				put(level, x, y, z, Blocks.COBBLESTONE_STAIRS.defaultBlockState()
					.setValue(StairBlock.FACING,
						ground < field.y() ? Direction.SOUTH : Direction.NORTH));
				for (int dy = 1; dy <= 3; dy++)
					put(level, x, y + dy, z, Blocks.AIR.defaultBlockState());
			}
		var fort = plan.fort();
		if (fort != null) {
			for (int x : new int[] {fort.minX(), fort.maxX()})
				for (int z : new int[] {fort.minZ(), fort.maxZ()})
					tower(level, chunk, terrain, fort, x, z);
			// Each ladder sits one block inside the wall ring, so the block behind it is the wall
			// course at minX + 1 or maxX - 1.
			ladder(level, chunk, terrain, fort.minX() + 2, fort.minZ() + 4,
				fort.deck(), Direction.EAST);
			ladder(level, chunk, terrain, fort.maxX() - 2, fort.maxZ() - 4,
				fort.deck(), Direction.WEST);
		}
	}

	private static void tower(WorldGenLevel level, ChunkAccess chunk,
	                          SettlementPlanner.Surface terrain,
	                          SettlementInfrastructure.Fort fort, int cx, int cz) {
		for (int dz = -2; dz <= 2; dz++)
			for (int dx = -2; dx <= 2; dx++) {
				int x = cx + dx, z = cz + dz;
				if (x >> 4 != chunk.getPos().x() || z >> 4 != chunk.getPos().z())
					continue;
				int ground = (int) Math.floor(terrain.sample(x, z).ground());
				boolean edge = Math.abs(dx) == 2 || Math.abs(dz) == 2;
				// The doorway faces the fort interior: a tower at minX opens at dx 2 and one at
				// maxX at dx -2; the same holds in z.
				boolean doorway = (dz == 0 && dx == (cx == fort.minX() ? 2 : -2))
					|| (dx == 0 && dz == (cz == fort.minZ() ? 2 : -2));
				for (int y = ground; y <= fort.deck() + 7; y++) {
					BlockState block = Blocks.AIR.defaultBlockState();
					// The tower is solid up to the deck, has a floor at deck plus five with hollow
					// walls between, battlements at plus six and a checkered top row at plus
					// seven.
					if (y <= fort.deck() || y == fort.deck() + 5
						|| edge && y < fort.deck() + 5)
						block = Blocks.STONE_BRICKS.defaultBlockState();
					if (doorway && y > fort.deck() && y <= fort.deck() + 3)
						block = Blocks.AIR.defaultBlockState();
					if (edge && (y == fort.deck() + 6
						|| y == fort.deck() + 7 && Math.floorMod(x + z, 2) == 0))
						block = Blocks.STONE_BRICKS.defaultBlockState();
					// This ladder replaces the floor block at deck plus five, leaving a hatch to
					// the roof.
					if (dx == 1 && dz == 1 && y > fort.deck()
						&& y <= fort.deck() + 5)
						block = Blocks.LADDER.defaultBlockState()
							.setValue(LadderBlock.FACING, Direction.WEST);
					put(level, x, y, z, block);
				}
			}
	}

	private static void ladder(WorldGenLevel level, ChunkAccess chunk,
	                           SettlementPlanner.Surface terrain, int x, int z,
	                           int deck, Direction facing) {
		if (x >> 4 != chunk.getPos().x() || z >> 4 != chunk.getPos().z())
			return;
		int ground = (int) Math.floor(terrain.sample(x, z).ground());
		for (int y = ground + 1; y <= deck; y++)
			put(level, x, y, z, Blocks.LADDER.defaultBlockState()
				.setValue(LadderBlock.FACING, facing));
		// Clearing two blocks above the deck lets the ladder top open onto the wall walk.
		put(level, x, deck + 1, z, Blocks.AIR.defaultBlockState());
		put(level, x, deck + 2, z, Blocks.AIR.defaultBlockState());
	}

	private static void put(WorldGenLevel level, int x, int y, int z, BlockState state) {
		// UPDATE_CLIENTS alone sends the change to clients without the neighbour-update flag.
		level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
	}
}
