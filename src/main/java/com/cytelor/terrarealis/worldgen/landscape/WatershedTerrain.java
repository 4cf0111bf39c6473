/*
 * Rebuilds each chunk's terrain from a seeded WatershedAtlas when the generator's settings key
 * matches SETTINGS, and picks a flat inland spawn chunk for a seed. apply samples an 18×18 grid of
 * atlas columns (the chunk plus a one-block border) so that every column has its four neighbours
 * for the waterfall top and the slope. It then writes blocks straight into the locked chunk
 * sections and keeps deep pre-existing blocks. Afterwards it carves underground features and
 * re-primes the two worldgen heightmaps. The block overloads choose the block at one height of one
 * column, and apply and any outside caller share that rule.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import com.cytelor.terrarealis.worldgen.biotic.LandCover;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

public final class WatershedTerrain {
    /**
     * Settings key that active compares against the generator's settings holder.
     */
    public static final Identifier SETTINGS = Identifier.fromNamespaceAndPath(
            "terra_realis", "watershed_overworld"
    );

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    private WatershedTerrain() {
    }

    public static boolean active(NoiseBasedChunkGenerator generator) {
        return generator.generatorSettings().is(SETTINGS);
    }

    /**
     * Scores each candidate as the hash fraction in [0, 1) minus 0.08 per block of local relief,
     * e.g. hash remainder 730 and relief 2 give 0.73 − 0.16 = 0.57; floorMod keeps the remainder
     * non-negative for negative hashes. The highest score wins.
     */
    public static ChunkPos origin(long seed) {
        var atlas = WatershedAtlas.of(seed);
        ChunkPos best = null;
        double bestScore = -Double.MAX_VALUE;

        // Candidates are block coordinates on a 128-block grid. The +8 samples the middle of the
        // 16-block cell, and >> 4 turns the corner into a chunk index, e.g. x 256 gives chunk 16.
        for (int z = 256; z < 7936; z += 128) {
            for (int x = 256; x < 7936; x += 128) {
                var center = atlas.sample(x + 8, z + 8);
                if (center.wet() || center.volcanic()
                        || center.ground() < 80 || center.ground() > 550
                        || center.temperature() < 2 || center.temperature() > 28
                        || !LandCover.open(LandCover.at(seed, x + 8, z + 8, center))) {
                    continue;
                }

                boolean safe = true;
                double relief = 0;
                // A 5×5 grid at 16-block spacing covers ±32 blocks around the centre. A single
                // wet, volcanic or below-75 sample rejects the candidate, and relief is the
                // largest absolute ground difference from the centre.
                for (int dz = -32; dz <= 32; dz += 16) {
                    for (int dx = -32; dx <= 32; dx += 16) {
                        var sample = atlas.sample(x + 8 + dx, z + 8 + dz);
                        safe &= !sample.wet()
                                && !sample.volcanic()
                                && !(sample.ground() < 75);
                        relief = Math.max(relief, Math.abs(sample.ground() - center.ground()));
                    }
                }

                // Relief up to and including 5 blocks is accepted.
                if (safe && !(relief > 5.0D)) {
                    double score = Math.floorMod(
                            WatershedAtlas.hash(seed + 823L, x, z),
                            1_000
                    ) / 1_000.0D - relief * 0.08D;
                    if (score > bestScore) {
                        bestScore = score;
                        best = new ChunkPos(x >> 4, z >> 4);
                    }
                }
            }
        }

        // best stays null only when no candidate passed both the centre test and the neighbourhood
        // test.
        if (best != null) {
            return best;
        }

        // Fallback: finer grid with a looser flatness test.
        for (int z = 256; z < 7936; z += 64) {
            for (int x = 256; x < 7936; x += 64) {
                var center = atlas.sample(x + 8, z + 8);
                // Returns the first match in z-then-x scan order rather than the best one.
                // Flatness is checked only against the samples 16 blocks east and 16 blocks south,
                // and the ground bounds here are strict (above 80, below 600).
                if (!center.wet()
                        && !center.volcanic()
                        && center.ground() > 80
                        && center.ground() < 600
                        && Math.abs(atlas.sample(x + 24, z + 8).ground() - center.ground()) < 2.0D
                        && Math.abs(atlas.sample(x + 8, z + 24).ground() - center.ground()) < 2.0D) {
                    return new ChunkPos(x >> 4, z >> 4);
                }
            }
        }
        throw new IllegalStateException("Watershed has no safe inland origin for seed " + seed);
    }

    /**
     * Throws unless the chunk's minimum Y and height equal the atlas constants, because section
     * indexing and the bedrock row depend on them.
     */
    public static void apply(ChunkAccess chunk, long seed, BiomeSource source) {
        if (chunk.getMinY() != WatershedAtlas.MIN_Y || chunk.getHeight() != WatershedAtlas.HEIGHT) {
            throw new IllegalStateException("Watershed preset requires its matching dimension type");
        }

        var atlas = WatershedAtlas.of(seed);
        // Index [z + 1][x + 1] holds local column (x, z), so neighbour lookups can reach −1 and 16
        // without another atlas call.
        var columns = new WatershedAtlas.Column[18][18];
        for (int z = -1; z <= 16; z++) {
            for (int x = -1; x <= 16; x++) {
                columns[z + 1][x + 1] = atlas.sample(
                        chunk.getPos().getMinBlockX() + x,
                        chunk.getPos().getMinBlockZ() + z
                );
            }
        }

        var pos = new BlockPos.MutableBlockPos();
        int min = chunk.getMinY();
        int max = min + chunk.getHeight();
        int sectionBottom = min >> 4;
        var sections = chunk.getSections();
        // The sections are acquired before any write and released in finally, so an exception
        // still releases them. The false flag passed to setBlockState skips per-call locking,
        // which is why they are held up front.
        for (var section : sections) {
            section.acquire();
        }

        try {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    int wx = chunk.getPos().getMinBlockX() + x;
                    int wz = chunk.getPos().getMinBlockZ() + z;
                    var column = columns[z + 1][x + 1];
                    // Neighbours are passed north (z − 1), east (x + 1), south (z + 1) and west (x
                    // − 1).
                    int fallTop = WaterfallProfile.top(
                            column,
                            columns[z][x + 1],
                            columns[z + 1][x + 2],
                            columns[z + 2][x + 1],
                            columns[z + 1][x]
                    );
                    // Central differences along x and z are combined by hypot. For example, east
                    // 104, west 100 and north and south equal give (104 − 100) / 2 = 2.
                    double slope = Math.hypot(
                            (columns[z + 1][x + 2].ground()
                                    - columns[z + 1][x].ground()) / 2.0D,
                            (columns[z + 2][x + 1].ground()
                                    - columns[z][x + 1].ground()) / 2.0D
                    );
                    int surface = (int) Math.floor(column.ground());
                    int oldTop = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                    int oldWorldTop = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
                    // The loop runs up to the highest of the waterfall top, the old world surface,
                    // the new floored ground and the water or lava level (clamped to min).
                    // Anything the old terrain occupied above the new surface is therefore
                    // overwritten, usually with air.
                    int top = Math.max(
                            fallTop,
                            Math.max(
                                    oldWorldTop,
                                    Math.max(surface, (int) Math.max(
                                            min,
                                            Math.max(column.water(), column.lava())
                                    ))
                            )
                    );

                    // The y < max bound stops writes past the last section when top reaches the
                    // world ceiling.
                    for (int y = min; y <= top && y < max; y++) {
                        BlockState state;
                        if (y == min) {
                            state = Blocks.BEDROCK.defaultBlockState();
                        } else if (column.conduit() != null
                                && y >= column.conduit().bed() - 2
                                && y <= column.conduit().ceiling() + 2) {
                            state = block(column, y, slope);
                        } else if (y < surface - 8
                                && y > -59
                                && y < oldTop - 8) {
                            state = chunk.getBlockState(pos.set(wx, y, wz));
                            if (state.is(Blocks.BEDROCK)) {
                                state = Blocks.DEEPSLATE.defaultBlockState();
                            }
                        } else {
                            state = block(column, y, slope, fallTop);
                        }
                        // The section index is measured from the lowest section. For example, min
                        // −64 gives sectionBottom −4, so y −1 goes to section 3 at local y 15.
                        sections[(y >> 4) - sectionBottom].setBlockState(
                                x,
                                y & 15,
                                z,
                                state,
                                false
                        );
                    }
                }
            }

            for (var section : sections) {
                section.recalcBlockCounts();
            }
        } finally {
            for (var section : sections) {
                section.release();
            }
        }
        // floorDiv keeps cell indices correct for negative block coordinates.
        var underground = SubterraneanPlan.at(
                seed,
                Math.floorDiv(chunk.getPos().getMinBlockX(), SubterraneanPlan.CELL),
                Math.floorDiv(chunk.getPos().getMinBlockZ(), SubterraneanPlan.CELL)
        );
        SubterraneanBuilder.carve(chunk, underground, columns);
        // Both heightmaps are recomputed after carving, since the direct section writes bypassed
        // heightmap updates.
        Heightmap.primeHeightmaps(
                chunk,
                EnumSet.of(Heightmap.Types.WORLD_SURFACE_WG, Heightmap.Types.OCEAN_FLOOR_WG)
        );
    }

    /**
     * Defaults to zero slope, and fallTop Integer.MIN_VALUE turns off the waterfall branch because
     * no y is at or below it.
     */
    public static BlockState block(WatershedAtlas.Column c, int y) {
        return block(c, y, 0.0D);
    }

    public static BlockState block(WatershedAtlas.Column c, int y, double slope) {
        return block(c, y, slope, Integer.MIN_VALUE);
    }

    public static BlockState block(
            WatershedAtlas.Column c,
            int y,
            double slope,
            int fallTop
    ) {
        if (y == WatershedAtlas.MIN_Y) {
            return Blocks.BEDROCK.defaultBlockState();
        }

        var conduit = c.conduit();
        // In an interior conduit, the rows strictly above the bed up to the ceiling hold water up
        // to the conduit's water level and air above it. Every other row within two blocks of the
        // conduit, including all rows of a non-interior conduit, becomes calcite.
        if (conduit != null && y >= conduit.bed() - 2 && y <= conduit.ceiling() + 2) {
            if (conduit.interior() && y > conduit.bed() && y <= conduit.ceiling()) {
                return y <= conduit.water()
                        ? Blocks.WATER.defaultBlockState()
                        : AIR;
            }

            return Blocks.CALCITE.defaultBlockState();
        }

        int surface = (int) Math.floor(c.ground());
        if (y > surface) {
            // Lava takes precedence over water. Rows above the still-water level up to fallTop get
            // liquid level 8, which vanilla treats as falling water.
            if (y <= Math.floor(c.lava())) {
                return Blocks.LAVA.defaultBlockState();
            }
            if (y > Math.floor(c.water()) && y <= fallTop) {
                return Blocks.WATER.defaultBlockState()
                        .setValue(LiquidBlock.LEVEL, 8);
            }
            return y <= Math.floor(c.water())
                    ? Blocks.WATER.defaultBlockState()
                    : AIR;
        }

        // Anything more than five blocks below the surface is stone, or deepslate below y 0.
        if (y < surface - 5) {
            return (y < 0 ? Blocks.DEEPSLATE : Blocks.STONE).defaultBlockState();
        }

        if (c.volcanic()) {
            return (y == surface ? Blocks.BASALT : Blocks.TUFF).defaultBlockState();
        }

        // Wet columns get stone from surface−5 to surface−3, and the top three rows are clay when
        // ground is below −100 or gravel otherwise.
        if (c.wet()) {
            return (y < surface - 2
                    ? Blocks.STONE
                    : c.ground() < -100 ? Blocks.CLAY : Blocks.GRAVEL).defaultBlockState();
        }

        // The remaining six-row band (surface−5 to surface) follows TerrainSurface. Except for
        // STONE, only the top row differs from the filler below it.
        return switch (TerrainSurface.at(c, slope)) {
            case STONE -> Blocks.STONE.defaultBlockState();
            case BASALT -> (y == surface ? Blocks.BASALT : Blocks.TUFF)
                    .defaultBlockState();
            case SAND -> (y == surface ? Blocks.SAND : Blocks.SANDSTONE)
                    .defaultBlockState();
            case SNOW -> (y == surface ? Blocks.SNOW_BLOCK : Blocks.STONE)
                    .defaultBlockState();
            case GRASS -> (y == surface ? Blocks.GRASS_BLOCK : Blocks.DIRT)
                    .defaultBlockState();
        };
    }
}
