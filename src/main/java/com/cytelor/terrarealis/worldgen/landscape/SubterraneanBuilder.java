/*
 * Turns a per-cell underground plan into blocks. caveColumn and dungeonColumn reduce the plan to
 * one vertical span per column. carve writes the cave spans straight into the chunk and refreshes
 * its heightmaps. Later, decorate rebuilds the plan from the world seed and cell, adds dripstone
 * to limestone caves and, if structures are enabled, lays the dungeon masonry, stairs and room
 * fixtures. Every level write goes through owns, so a room or corridor that crosses chunks is
 * finished piece by piece as each chunk is decorated. Block choices hash the plan salt with
 * coordinates, so each choice depends only on position.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import com.cytelor.terrarealis.dungeon.DungeonEncounters;
import com.cytelor.terrarealis.dungeon.DungeonMobs;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Carves a cell plan's natural caves and builds its dungeon during chunk
 * generation.
 */
public final class SubterraneanBuilder {
    /**
     * A column's span: the rock floor's top is floor, floor+1 through ceiling is open, and pool
     * marks water in the lowest two open layers.
     */
    public record Volume(int floor, int ceiling, boolean pool) { }

    /** The union of host-rock openings at one column; null when it stays solid. */
    public static Volume caveColumn(SubterraneanPlan.Plan p, int x, int z) {
        int floor = Integer.MAX_VALUE;
        int ceiling = Integer.MIN_VALUE;
        boolean pool = false;
        // An independent warp breaks every cave and chamber outline out of
        // perfect ellipses.
        double rough = 1.0 + 0.14 * WatershedAtlas.noise(p.salt() + 19L, x / 17.0, z / 17.0);

        for (SubterraneanPlan.Tunnel t : p.caves()) {
            // r is distance over a noise-scaled width, so 1 is the rim. Example: width 4, rough
            // 1.1, distance 2.2 gives r 0.5, and a height 6 opening becomes round(6 × √0.75) = 5
            // tall.
            double r = t.distance(x, z) / (t.width() * rough);
            if (r > 1.0) {
                continue;
            }
            int f = t.floor(x, z);
            // Overlapping openings merge into one span from the lowest floor to the highest
            // ceiling, so rock between two tunnels crossing at different depths is opened too.
            floor = Math.min(floor, f);
            // The elliptical profile falls to zero at the rim, so the minimum of 2 keeps at least
            // two open layers at the edge.
            ceiling = Math.max(ceiling, f + Math.max(2, (int) Math.round(t.height() * Math.sqrt(1 - r * r))));
        }

        for (SubterraneanPlan.Chamber c : p.chambers()) {
            double d = Math.hypot(x - c.center().x(), z - c.center().z());
            double r = d / (c.radius() * rough);
            if (r > 1.0) {
                continue;
            }
            // Toward its rim, the chamber floor blends into the floor of the
            // nearest tunnel.
            double nearest = Double.POSITIVE_INFINITY;
            // With no cave tunnels, nearest stays infinite and the chamber keeps its own floor all
            // the way to the rim.
            int adjacent = c.center().y();
            for (SubterraneanPlan.Tunnel t : p.caves()) {
                double distance = t.distance(x, z);
                if (distance < nearest) {
                    nearest = distance;
                    adjacent = t.floor(x, z);
                }
            }
            // Smoothstep: the inner 30% keeps the chamber's own floor.
            double blend = Math.max(0, Math.min(1, (r - 0.3) / 0.7));
            // Example: r 0.65 gives (0.35 / 0.7) = 0.5, and smoothstep keeps 0.5. A chamber at y
            // 20 beside a tunnel floor of 26 then gets floor 20 + 3 = 23.
            blend = blend * blend * (3 - 2 * blend);
            int chamberFloor = c.center().y() + (int) Math.round((adjacent - c.center().y()) * blend);
            floor = Math.min(floor, chamberFloor);
            // The ceiling is measured from the chamber center, not from the blended floor, with at
            // least three layers.
            ceiling = Math.max(ceiling,
                    c.center().y() + Math.max(3, (int) Math.round(c.height() * Math.sqrt(1 - r * r))));
            // A pool chamber sinks its center two blocks below the chamber floor.
            if (c.pool() && d < 2.5) {
                pool = true;
                // The floor drops to center−2, so carve's two water layers fill the sunk pit.
                floor = Math.min(floor, c.center().y() - 2);
            }
        }

        return floor == Integer.MAX_VALUE ? null : new Volume(floor, ceiling, pool);
    }

    /** Hollows a chunk's natural caves, lining them with the plan's rock. */
    public static void carve(ChunkAccess chunk, SubterraneanPlan.Plan p, WatershedAtlas.Column[][] columns) {
        // An empty plan has nothing to carve, and the heightmaps are left as they were.
        if (p.empty()) {
            return;
        }

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int wx = chunk.getPos().getMinBlockX() + x;
                int wz = chunk.getPos().getMinBlockZ() + z;
                Volume v = caveColumn(p, wx, wz);
                if (v == null) {
                    continue;
                }

                // columns carries a one-column margin around the chunk, so local (x, z) sits at
                // [z+1][x+1].
                int surface = (int) Math.floor(columns[z + 1][x + 1].ground());
                // The span reaches two layers below the floor and one above the ceiling, so
                // floor−2 to floor and ceiling+1 are relined with plan rock.
                for (int y = v.floor() - 2; y <= v.ceiling() + 1; y++) {
                    // Layers above the column's ground height are left alone, so a cave reaching
                    // the surface is cut off there instead of leaving a rock shell in the open.
                    if (y <= surface) {
                        chunk.setBlockState(pos.set(wx, y, wz),
                                y <= v.floor() || y > v.ceiling()
                                        ? rock(p, wx, y, wz)
                                        : v.pool() && y <= v.floor() + 2
                                        ? Blocks.WATER.defaultBlockState()
                                        : Blocks.CAVE_AIR.defaultBlockState(),
                                0);
                    }
                }
            }
        }

        // Carving changed which blocks are solid, so the generation heightmaps are recomputed from
        // the new blocks.
        Heightmap.primeHeightmaps(chunk, EnumSet.of(
                Heightmap.Types.WORLD_SURFACE_WG, Heightmap.Types.OCEAN_FLOOR_WG));
    }

    private static BlockState rock(SubterraneanPlan.Plan p, int x, int y, int z) {
        return switch (p.rock()) {
            case FRACTURED -> {
                // floorMod stays non-negative for negative hashes, so about one block in seven
                // becomes andesite.
                long h = WatershedAtlas.hash(p.salt() + y, x, z);
                yield (Math.floorMod(h, 7) == 0 ? Blocks.ANDESITE : Blocks.STONE).defaultBlockState();
            }
            case LIMESTONE -> {
                // A noise field lays bands of calcite through the stone.
                double band = WatershedAtlas.noise(p.salt() + y / 3, x / 13.0, z / 13.0);
                yield (band > 0.3 ? Blocks.CALCITE : Blocks.STONE).defaultBlockState();
            }
            case LAVA_TUBE -> {
                long h = WatershedAtlas.hash(p.salt() + y, x, z);
                yield (Math.floorMod(h, 5) == 0 ? Blocks.TUFF : Blocks.BASALT).defaultBlockState();
            }
        };
    }

    /** The union of engineered openings at one column; null keeps the rock. */
    public static Volume dungeonColumn(SubterraneanPlan.Plan p, int x, int z) {
        // Rooms are squares, a Chebyshev test, and the first matching room wins. Its fixed
        // six-layer span overrides any corridor through the same column.
        for (SubterraneanPlan.Room r : p.rooms()) {
            if (Math.abs(x - r.center().x()) <= r.radius()
                    && Math.abs(z - r.center().z()) <= r.radius()) {
                return new Volume(r.center().y(), r.center().y() + 6, false);
            }
        }

        int floor = Integer.MAX_VALUE;
        int ceiling = Integer.MIN_VALUE;
        for (SubterraneanPlan.Tunnel t : p.corridors()) {
            // Unlike caves, corridors use an unscaled width and a flat full height, giving
            // square-cut passages.
            if (t.distance(x, z) <= t.width()) {
                int f = t.floor(x, z);
                floor = Math.min(floor, f);
                ceiling = Math.max(ceiling, f + t.height());
            }
        }
        return floor == Integer.MAX_VALUE ? null : new Volume(floor, ceiling, false);
    }

    /** Whether a column lies strictly inside a room's walls. */
    private static boolean roomInterior(SubterraneanPlan.Plan p, int x, int z) {
        for (SubterraneanPlan.Room r : p.rooms()) {
            // The strict comparison leaves the ring at exactly radius as wall, while
            // dungeonColumn's ≤ still gives that ring a span.
            if (Math.abs(x - r.center().x()) < r.radius()
                    && Math.abs(z - r.center().z()) < r.radius()) {
                return true;
            }
        }
        return false;
    }

    private static boolean passage(SubterraneanPlan.Plan p, int x, int z) {
        for (SubterraneanPlan.Tunnel t : p.corridors()) {
            if (t.distance(x, z) <= t.width()) {
                return true;
            }
        }
        return false;
    }

    /** Decorates the chunk's caves and, when structures are on, builds its dungeon. */
    public static void decorate(WorldGenLevel level, ChunkAccess chunk, boolean structures) {
        // floorDiv rounds toward negative infinity, so chunks west or north of the origin map to
        // negative cells.
        SubterraneanPlan.Plan p = SubterraneanPlan.at(level.getSeed(),
                Math.floorDiv(chunk.getPos().getMinBlockX(), SubterraneanPlan.CELL),
                Math.floorDiv(chunk.getPos().getMinBlockZ(), SubterraneanPlan.CELL));
        if (p.empty()) {
            return;
        }

        decorateCave(level, chunk, p);
        if (structures) {
            buildDungeon(level, chunk, p);
        }
    }

    private static void decorateCave(WorldGenLevel level, ChunkAccess chunk, SubterraneanPlan.Plan p) {
        if (p.rock() != SubterraneanPlan.Rock.LIMESTONE) {
            return;
        }

        for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
            for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
                // Roughly one column in 29 is considered for dripstone.
                if (Math.floorMod(WatershedAtlas.hash(p.salt() + 211, x, z), 29) != 0) {
                    continue;
                }
                Volume v = caveColumn(p, x, z);
                // No dripstone in pools or inside the dungeon.
                if (v == null || v.pool() || dungeonColumn(p, x, z) != null) {
                    continue;
                }

                // Keeps dripstone off tunnel routes.
                boolean route = false;
                for (SubterraneanPlan.Tunnel t : p.caves()) {
                    route |= t.distance(x, z) < 3;
                }
                if (route) {
                    continue;
                }

                BlockPos top = new BlockPos(x, v.ceiling(), z);
                BlockPos bottom = new BlockPos(x, v.floor() + 1, z);
                // Both ends are tested against the live level because the span is recomputed from
                // the plan, and the real blocks can differ, such as where carving stopped at the
                // surface.
                if (level.getBlockState(top).isAir() && level.getBlockState(top.above()).isSolid()) {
                    put(level, chunk, x, v.ceiling(), z,
                            Blocks.POINTED_DRIPSTONE.defaultBlockState().setValue(PointedDripstoneBlock.TIP_DIRECTION,
                                    Direction.DOWN));
                }
                if (level.getBlockState(bottom).isAir() && level.getBlockState(bottom.below()).isSolid()) {
                    put(level, chunk, x, v.floor() + 1, z, Blocks.POINTED_DRIPSTONE.defaultBlockState());
                }
            }
        }
    }

    /**
     * Caller must pass the plan for this chunk's cell. Writes outside the chunk are dropped by
     * put.
     */
    public static void buildDungeon(WorldGenLevel level, ChunkAccess chunk, SubterraneanPlan.Plan p) {
        for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
            for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
                Volume v = dungeonColumn(p, x, z);
                if (v == null) {
                    continue;
                }

                // Wall ring columns stay solid unless a corridor crosses them, which leaves
                // doorways of the room's height.
                boolean open = roomInterior(p, x, z) || passage(p, x, z);
                for (int y = v.floor() - 1; y <= v.ceiling() + 1; y++) {
                    // floor−1 and floor form a two-layer masonry floor and ceiling+1 a one-layer
                    // roof. Non-open columns are filled solid.
                    boolean solid = y <= v.floor() || y > v.ceiling() || !open;
                    put(level, chunk, x, y, z,
                            solid ? masonry(p, x, y, z) : Blocks.CAVE_AIR.defaultBlockState());
                }
            }
        }

        // A stair fills each corridor step up to a neighbour one block higher.
        for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
            for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
                // This runs as a second pass so stairs overwrite air from the first pass.
                // dungeonColumn depends only on the plan, so neighbours in other chunks can be
                // checked too.
                Volume v = dungeonColumn(p, x, z);
                if (v == null || !passage(p, x, z)) {
                    continue;
                }
                for (Direction d : Direction.Plane.HORIZONTAL) {
                    Volume neighbour = dungeonColumn(p, x + d.getStepX(), z + d.getStepZ());
                    // The stair faces the higher neighbour. If several qualify, the first in
                    // HORIZONTAL order is used.
                    if (neighbour != null && neighbour.floor() == v.floor() + 1) {
                        put(level, chunk, x, v.floor() + 1, z,
                                Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, d));
                        break;
                    }
                }
            }
        }

        for (SubterraneanPlan.Room r : p.rooms()) {
            furnish(level, chunk, p, r);
        }

        // Encounters are only furnished for plans with exactly six rooms.
        if (p.rooms().size() == 6) {
            DungeonEncounters.furnish(level, chunk, p);
        }
    }

    private static BlockState masonry(SubterraneanPlan.Plan p, int x, int y, int z) {
        long h = WatershedAtlas.hash(p.salt() + y, x, z);
        // The modulo 9 test runs first, so a hash divisible by both 9 and 7 gives cracked bricks.
        return (Math.floorMod(h, 9) == 0 ? Blocks.CRACKED_STONE_BRICKS
                : Math.floorMod(h, 7) == 0 ? Blocks.MOSSY_STONE_BRICKS
                : Blocks.STONE_BRICKS).defaultBlockState();
    }

    private static void furnish(WorldGenLevel level, ChunkAccess chunk, SubterraneanPlan.Plan p, SubterraneanPlan.Room r) {
        int x = r.center().x();
        int y = r.center().y();
        int z = r.center().z();
        // n = radius − 2, so ±(n+1) is the outermost open ring just inside the wall. Fixtures at
        // ±n sit one step further in.
        int n = r.radius() - 2;

        // Shared fixture: four pilasters bound the hall.
        for (int dx : new int[]{-n - 1, n + 1}) {
            for (int dz : new int[]{-n - 1, n + 1}) {
                put(level, chunk, x + dx, y + 1, z + dz, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                for (int dy = 2; dy <= 5; dy++) {
                    // Pilasters rise to y+5, one layer short of the room's top open layer at y+6.
                    put(level, chunk, x + dx, y + dy, z + dz, Blocks.STONE_BRICK_WALL.defaultBlockState());
                }
            }
        }

        switch (r.role()) {
            case STORE -> {
                for (int dz = 2; dz <= n; dz++) {
                    // Barrels line the x−n side from z+2 to z+n. The chest takes the opposite
                    // corner.
                    put(level, chunk, x - n, y + 1, z + dz, Blocks.BARREL.defaultBlockState());
                }

                chest(level, chunk, p, x + n, y + 1, z - n, "chests/abandoned_mineshaft");
            }
            case ARCHIVE -> {
                for (int dz = -n; dz <= n; dz++) {
                    // Leaves the three middle shelf columns open, where |dz| ≤ 1.
                    if (Math.abs(dz) > 1) {
                        for (int dy = 1; dy <= 3; dy++) {
                            put(level, chunk, x - n, y + dy, z + dz, Blocks.BOOKSHELF.defaultBlockState());
                        }
                    }
                }

                chest(level, chunk, p, x + n, y + 1, z - n, "chests/stronghold_library");
            }
            case VESTIBULE -> {
                // Lanterns on plinths at two opposite corners.
                put(level, chunk, x - n, y + 1, z - n, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                put(level, chunk, x + n, y + 1, z + n, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                put(level, chunk, x - n, y + 2, z - n, Blocks.LANTERN.defaultBlockState());
                put(level, chunk, x + n, y + 2, z + n, Blocks.LANTERN.defaultBlockState());
            }
            case CRYPT -> {
                // Rows of slabs along both sides and a spawner in one corner.
                for (int dx : new int[]{-n, n}) {
                    // Slabs cover z+2 through z+n−1 on both sides, so nothing lands in the corner
                    // rows.
                    for (int dz = 2; dz < n; dz++) {
                        put(level, chunk, x + dx, y + 1, z + dz, Blocks.STONE_BRICK_SLAB.defaultBlockState());
                    }
                }

                spawner(level, chunk, x - n, y + 1, z - n, DungeonMobs.SENTINEL, p.salt());
            }
            case CISTERN -> {
                // A raised basin: a brick rim around standing water.
                for (int dx = 2; dx <= n; dx++) {
                    for (int dz = 2; dz <= n; dz++) {
                        put(level, chunk, x + dx, y + 1, z + dz, Blocks.STONE_BRICKS.defaultBlockState());
                        put(level, chunk, x + dx, y + 2, z + dz,
                                dx == 2 || dx == n || dz == 2 || dz == n
                                        ? Blocks.STONE_BRICKS.defaultBlockState()
                                        : Blocks.WATER.defaultBlockState());
                    }
                }
            }
            case VAULT -> {
                // A zombie spawner beside a row of gold ore.
                spawner(level, chunk, x - n, y + 1, z + n, EntityTypes.ZOMBIE, p.salt());
                // Gold ore runs along z+n from x+2 to x+n−1, beside the spawner at the far corner.
                for (int dx = 2; dx < n; dx++) {
                    put(level, chunk, x + dx, y + 1, z + n, Blocks.GOLD_ORE.defaultBlockState());
                }
            }
        }
    }

    private static void chest(WorldGenLevel level, ChunkAccess chunk, SubterraneanPlan.Plan p,
                              int x, int y, int z, String table) {
        // Chests outside this chunk are placed when their own chunk is decorated.
        if (!owns(chunk, x, z)) {
            return;
        }
        BlockPos pos = new BlockPos(x, y, z);
        // Flag 18 combines Block.UPDATE_CLIENTS (2) and UPDATE_KNOWN_SHAPE (16), so neighbours get
        // no shape updates during generation.
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.SOUTH), 18);
        if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(table)));
            // The loot seed comes from salt and position, so a rebuilt chest gets the same seed.
            chest.setLootTableSeed(WatershedAtlas.hash(p.salt() + y, x, z));
        } else {
            // A chest without its block entity is treated as an error, not left empty.
            throw new IllegalStateException("Dungeon chest has no block entity at " + pos);
        }
    }

    private static void spawner(WorldGenLevel level, ChunkAccess chunk, int x, int y, int z,
                                EntityType<?> type, long seed) {
        if (!owns(chunk, x, z)) {
            return;
        }
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), 18);
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
            // The spawner's random source is seeded from the given seed and column, so the setup
            // repeats for the same position.
            spawner.setEntityId(type, RandomSource.create(WatershedAtlas.hash(seed, x, z)));
        } else {
            throw new IllegalStateException("Dungeon spawner has no block entity at " + pos);
        }
    }

    private static boolean owns(ChunkAccess chunk, int x, int z) {
        // The shift is floor division by 16, including negatives. Example: x −1 gives chunk −1,
        // not 0.
        return (x >> 4) == chunk.getPos().x() && (z >> 4) == chunk.getPos().z();
    }

    private static void put(WorldGenLevel level, ChunkAccess chunk, int x, int y, int z, BlockState state) {
        if (owns(chunk, x, z)) {
            level.setBlock(new BlockPos(x, y, z), state, 18);
        }
    }

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private SubterraneanBuilder() { }
}
