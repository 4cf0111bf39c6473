/*
 * Places the blocks of nearby settlements into one chunk during world generation. For each town
 * whose area overlaps the chunk, it paves roads and the plaza, turns river crossings into bridge
 * columns, builds every house with its fittings and one villager, lays out the market fountain and
 * stalls, and then hands the town's infrastructure to SettlementWorks. Every write goes through
 * put, which drops positions outside the current chunk. This lets each method lay out a whole
 * structure and leave the other chunks' runs to fill in their own parts. Terrain heights come from
 * WatershedAtlas samples, and choices that vary, such as wall colour or paving, come from a seeded
 * position hash. That way separate chunks reach the same decision for a shared structure.
 */
package com.cytelor.terrarealis.worldgen.landscape;

import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner.Crossing;
import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner.House;
import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner.Kind;
import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner.Road;
import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner.Surface;
import com.cytelor.terrarealis.worldgen.landscape.SettlementPlanner.Town;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas.Column;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Holds only static helpers; the private constructor at the end blocks instances.
 */
public final class SettlementBuilder {

    /**
     * Builds every town whose area overlaps this chunk's inclusive block rectangle, in a fixed
     * order: roads and plaza, then houses, then the market, then infrastructure. Later writes
     * replace earlier ones at the same position, so house blocks land over paving and the market
     * lands over both.
     */
    public static void decorate(WorldGenLevel level, ChunkAccess chunk) {
        ChunkPos cp = chunk.getPos();
        long seed = level.getSeed();
        WatershedAtlas a = WatershedAtlas.of(seed);

        SettlementSeparation.Bounds area = new SettlementSeparation.Bounds(
                cp.getMinBlockX(), cp.getMinBlockZ(), cp.getMaxBlockX(), cp.getMaxBlockZ());
        for (Town t : SettlementSeparation.nearby(seed, area, 0)) {
            roads(level, chunk, a, t);
            for (House house : t.houses()) {
                // a::sample serves as the Surface terrain view, and a.seed salts the per-house
                // material choice so that every chunk touching a house picks the same walls.
                buildHouse(level, chunk, a::sample, a.seed, t, house);
            }
            market(level, chunk, a, t);
            SettlementWorks.build(level, chunk, a::sample, t.infrastructure());
        }
    }

    /** Clears and paves the road and plaza cells of one town inside the chunk, bridging river crossings. */
    private static void roads(WorldGenLevel level, ChunkAccess chunk, WatershedAtlas a, Town t) {
        // Visits every column of this chunk and works only on those the planner reports as
        // occupied by this town.
        for (int z = chunk.getPos().getMinBlockZ(); z <= chunk.getPos().getMaxBlockZ(); z++) {
            for (int x = chunk.getPos().getMinBlockX(); x <= chunk.getPos().getMaxBlockX(); x++) {
                if (!SettlementPlanner.occupied(t, x, z, 2)) {
                    continue;
                }
                Column c = a.sample(x, z);
                Road bridge = null;
                // A road claims the column as a bridge when it has a crossing, the column's
                // station lies between 0 and the crossing length, and its lateral distance is
                // within width + 1.5, which covers the deck plus the rail band. The first matching
                // road wins.
                for (Road r : t.roads()) {
                    if (r.crossing() == null || r.station(x, z) < 0.0 || r.station(x, z) > r.crossing().length()
                            || r.distance(x, z) > r.width() + 1.5) {
                        continue;
                    }
                    bridge = r;
                    break;
                }
                // The bridge test runs before the wet test so that decks can span water.
                if (bridge != null) {
                    buildBridgeColumn(level, chunk, a, bridge, x, z); // also over wet cells
                    continue;
                }
                // Wet columns that are not part of a bridge are left as they are.
                if (c.wet()) {
                    continue;
                }
                int ground = (int) Math.floor(c.ground());
                // Clears 32 blocks above the ground so that terrain features do not bury the road
                // or plaza.
                for (int y = ground + 1; y <= ground + 32; y++) {
                    put(level, chunk, x, y, z, Blocks.AIR.defaultBlockState());
                }
                // d is the smallest distance-to-width ratio over the town's roads and
                // infrastructure lanes, so d <= 1 means the column lies within some road's width.
                // For example, with width 3, a distance of 2.4 gives 0.8 and is paved, while 3.3
                // gives 1.1 and is not paved unless the column is near the centre.
                double d = Double.POSITIVE_INFINITY;
                for (Road r : t.roads()) {
                    d = Math.min(d, r.distance(x, z) / r.width());
                }
                for (Road r : t.infrastructure().lanes()) {
                    d = Math.min(d, r.distance(x, z) / r.width());
                }
                double dCenter = Math.hypot(x - t.x(), z - t.z());
                if (d <= 1.0 || dCenter < 8) {
                    long noise = WatershedAtlas.hash(level.getSeed(), x, z);
                    // Within 8 blocks of the centre the plaza uses stone bricks, with mossy ones
                    // where the hash mod 5 is 0. Roads use dirt path in towns with fewer than 7
                    // plots, and otherwise cobblestone with gravel on the same one-in-five rule.
                    // floorMod keeps the result in 0..4 even for negative hashes.
                    Block surface = dCenter < 8 ? (Math.floorMod(noise, 5) == 0 ? Blocks.MOSSY_STONE_BRICKS : Blocks.STONE_BRICKS)
                            : (t.plots() < 7 ? Blocks.DIRT_PATH
                            : Math.floorMod(noise, 5) == 0 ? Blocks.GRAVEL : Blocks.COBBLESTONE);
                    // The paving replaces the ground block itself, so the road surface stays level
                    // with the surrounding terrain.
                    put(level, chunk, x, ground, z, surface.defaultBlockState());
                }
            }
        }
    }

    /**
     * Gives an open spruce trapdoor facing west for the left side or east for the right, turned
     * clockwise by the house rotation.
     */
    public static BlockState shutter(boolean left, int rotation) {
        return Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
                .setValue(TrapDoorBlock.OPEN, true)
                .setValue(TrapDoorBlock.FACING, rotate(left ? Direction.WEST : Direction.EAST, rotation));
    }

    /** One bridge column: stone fill under the deck on dry ground, a plank deck, clearance above and edge rails. */
    public static void buildBridgeColumn(WorldGenLevel level, ChunkAccess chunk,
                                                 WatershedAtlas a, Road r, int x, int z) {
        // The deck height comes from the crossing profile at this column's station along the road.
        Crossing cr = r.crossing();
        double s = r.station(x, z);
        int deck = cr.height(s);
        Column c = a.sample(x, z);
        // On dry ground, cobblestone fills from the ground up to just below the deck so that
        // approach ramps are solid. Over water, nothing is filled, which leaves the channel open
        // under the deck.
        if (!c.wet()) {
            for (int y = (int) Math.floor(c.ground()); y < deck; y++) {
                put(level, chunk, x, y, z, Blocks.COBBLESTONE.defaultBlockState());
            }
        }
        put(level, chunk, x, deck, z, Blocks.SPRUCE_PLANKS.defaultBlockState());
        // Clears four blocks above the deck for headroom.
        for (int y = deck + 1; y <= deck + 4; y++) {
            put(level, chunk, x, y, z, Blocks.AIR.defaultBlockState());
        }
        // Each post's four connections come from the rail test on its neighbours. A post joins a
        // neighbour only where both stand at the same deck height, so there are no links across a
        // step in the deck.
        if (bridgeRail(r, x, z)) {
            // Rail posts connect to neighbouring rail posts at the same deck height.
            BlockState post = Blocks.SPRUCE_FENCE.defaultBlockState()
                    .setValue(FenceBlock.NORTH, bridgeRail(r, x, z - 1)
                            && cr.height(r.station(x, z - 1)) == deck)
                    .setValue(FenceBlock.SOUTH, bridgeRail(r, x, z + 1)
                            && cr.height(r.station(x, z + 1)) == deck)
                    .setValue(FenceBlock.EAST, bridgeRail(r, x + 1, z)
                            && cr.height(r.station(x + 1, z)) == deck)
                    .setValue(FenceBlock.WEST, bridgeRail(r, x - 1, z)
                            && cr.height(r.station(x - 1, z)) == deck);
            put(level, chunk, x, deck + 1, z, post);
        }
    }

    /**
     * A column is rail when its station lies within the deck span and its distance is above the
     * width but no more than 1.5 beyond it. With width 2, distance 2.0 is deck, 2.7 is rail and
     * 3.6 is neither.
     */
    private static boolean bridgeRail(Road r, int x, int z) {
        double s = r.station(x, z);
        double d = r.distance(x, z);
        return s >= r.crossing().deckStart() && s <= r.crossing().deckEnd()
                && d > r.width() && d <= r.width() + 1.5;
    }

    /**
     * The eave height is floor + storeys * 4 + 1, plus a gable rise of min(lx + 1, width - lx).
     * With floor 64, one storey and width 7, lx 0 and 6 give 70 and the ridge at lx 3 gives 73.
     * The overhang columns at lx -1 and 7 add 0, giving 69, one below the eaves.
     */
    public static int roofY(House h, int lx) {
        return h.floor() + h.storeys() * 4 + 1 + Math.min(lx + 1, h.width() - lx);
    }

    /**
     * Gives local (1, depth - 3), one block above the floor, in world coordinates.
     */
    public static BlockPos bed(House h) {
        return new BlockPos(h.worldX(1, h.depth() - 3), h.floor() + 1, h.worldZ(1, h.depth() - 3));
    }

    /**
     * Gives the middle of the front wall, one above the floor, where the shell places the lower
     * half of the door.
     */
    public static BlockPos door(House h) {
        return new BlockPos(h.worldX(h.width() / 2, 0), h.floor() + 1, h.worldZ(h.width() / 2, 0));
    }

    /**
     * Applies quarter turns clockwise. Zero or negative turns return d unchanged.
     */
    static Direction rotate(Direction d, int turns) {
        for (int i = 0; i < turns; i++) {
            d = d.getClockWise();
        }
        return d;
    }

    /**
     * Converts only x and z from house-local to world coordinates; y is already an absolute world
     * height.
     */
    static void local(WorldGenLevel level, ChunkAccess chunk, House h, int x, int y, int z, BlockState s) {
        put(level, chunk, h.worldX(x, z), y, h.worldZ(x, z), s);
    }

    /** Builds one house from its descriptor values, limited to the blocks inside the given chunk. */
    public static void buildHouse(WorldGenLevel level, ChunkAccess chunk,
                                          Surface terrain, long seed, Town t, House h) {
        // Quick reject: builds only when the house span, widened by 6 blocks on every side,
        // overlaps this chunk (minX + 15 is the chunk's last block). The margin lets features
        // outside the footprint, such as porches, steps and gardens, still get their in-chunk
        // parts built.
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        if (h.x() + h.spanX() + 6 < minX || h.x() - 6 > minX + 15
                || h.z() + h.spanZ() + 6 < minZ || h.z() - 6 > minZ + 15) {
            return;
        }
        // Also skips houses the site rules reject, or whose plinth depth or roof fittings would
        // cross the world's height limits.
        if (!SettlementSiteRules.fitsHouse(terrain, h)
                || h.floor() - 4 < level.getMinY()
                || roofY(h, h.width() / 2) + 7 >= level.getMaxY()) {
            return;
        }
        // The salt comes from the house origin alone, so every chunk touching the house picks the
        // same wall.
        long salt = WatershedAtlas.hash(seed, h.x(), h.z());
        // salt % 2 == 0 holds exactly for even hashes, whatever their sign.
        Block wall = h.style() == 0
                ? ((salt % 2 == 0) ? Blocks.CALCITE : Blocks.DYED_TERRACOTTA.lightGray())
                : (h.style() == 2 ? Blocks.SMOOTH_SANDSTONE : Blocks.DYED_TERRACOTTA.white());
        // Style 0 uses spruce beams with a dark oak roof, style 2 sandstone walls with a brick
        // roof, and every other style white terracotta with oak beams and a spruce roof.
        Block beam = h.style() == 0 ? Blocks.SPRUCE_WOOD : Blocks.OAK_WOOD;
        Block roofStair = h.style() == 2 ? Blocks.BRICK_STAIRS
                : h.style() == 0 ? Blocks.DARK_OAK_STAIRS : Blocks.SPRUCE_STAIRS;
        Block ridge = h.style() == 2 ? Blocks.BRICKS
                : h.style() == 0 ? Blocks.DARK_OAK_PLANKS : Blocks.SPRUCE_PLANKS;
        int f = h.floor();
        // eaves is the height of the top wall band above the floor, and storeyBand uses it to
        // place the beam course there.
        int eaves = h.storeys() * 4 + 1;

        // Shell: plinth, framed walls, glazing, entry, pitched roof.
        for (int z = -1; z <= h.depth(); z++) {
            for (int x = -1; x <= h.width(); x++) {
                int wx = h.worldX(x, z);
                int wz = h.worldZ(x, z);
                // Columns outside this chunk are skipped before any terrain sampling.
                if ((wx >> 4) != chunk.getPos().x() || (wz >> 4) != chunk.getPos().z()) {
                    continue;
                }
                int roofLine = roofY(h, x);
                int ground = (int) Math.floor(terrain.sample(wx, wz).ground());
                boolean inside = x >= 0 && x < h.width() && z >= 0 && z < h.depth();
                // Each column from terrain ground to three blocks above its roof line gets exactly
                // one state, which is air unless a rule below picks another.
                for (int y = ground; y <= roofLine + 3; y++) {
                    int dy = y - f;
                    BlockState s = Blocks.AIR.defaultBlockState();
                    if (y == roofLine) {
                        if (x == h.width() / 2) {
                            s = ridge.defaultBlockState();
                        } else {
                            // Roof stairs face east on the low-x half and west on the other half,
                            // turned with the house, so both slopes meet at the ridge column.
                            s = roofStair.defaultBlockState()
                                    .setValue(StairBlock.FACING,
                                            rotate(x < h.width() / 2 ? Direction.EAST : Direction.WEST, h.rotation()));
                        }
                    } else if (inside && y < roofLine) {
                        // Inside the footprint, cobblestone fills from the ground up to below the
                        // floor as a plinth.
                        if (dy < 0) {
                            s = Blocks.COBBLESTONE.defaultBlockState();
                        } else if (dy == 0 || (dy == 4 && h.storeys() == 2)) {
                            s = Blocks.OAK_PLANKS.defaultBlockState();
                        } else if (x == 0 || x == h.width() - 1 || z == 0 || z == h.depth() - 1) {
                            // Corner posts stand on the side walls at both ends and at every z
                            // that is a multiple of 4.
                            boolean corner = (x == 0 || x == h.width() - 1)
                                    && (z == 0 || z == h.depth() - 1 || z % 4 == 0);
                            // && binds tighter than ||, so this means the middle column of the
                            // front and back walls, or any perimeter block at dy 4 or at the
                            // eaves.
                            boolean storeyBand = (z == 0 || z == h.depth() - 1)
                                    && x == h.width() / 2 || dy == 4 || dy == eaves;
                            // The first course above the floor is always stone bricks, whatever
                            // the beam or wall choice.
                            s = dy == 1 ? Blocks.STONE_BRICKS.defaultBlockState()
                                    : (corner || storeyBand ? beam : wall).defaultBlockState();
                            // Windows sit at dy 2 to 3, and also 6 to 7 upstairs, at x = 2 and x =
                            // width - 3 on the front and back walls, and at z % 4 == 2 on the side
                            // walls.
                            boolean window = (dy == 2 || dy == 3
                                    || (h.storeys() == 2 && (dy == 6 || dy == 7)))
                                    && ((z == 0 || z == h.depth() - 1)
                                    && (x == 2 || x == h.width() - 3)
                                    || (x == 0 || x == h.width() - 1)
                                    && z % 4 == 2);
                            if (window) {
                                s = Blocks.GLASS.defaultBlockState();
                            }
                            // The door overrides any wall or window block, with its lower half at
                            // dy 1 and upper half at dy 2.
                            if (z == 0 && x == h.width() / 2 && (dy == 1 || dy == 2)) {
                                s = Blocks.OAK_DOOR.defaultBlockState()
                                        .setValue(DoorBlock.FACING, rotate(Direction.NORTH, h.rotation()))
                                        .setValue(DoorBlock.HALF,
                                                dy == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                            }
                        }
                    } else {
                        // Outside the footprint, terrain at or below ground is kept; only the
                        // space above it is cleared.
                        if (!inside && y <= ground) {
                            continue;
                        }
                    }
                    put(level, chunk, wx, y, wz, s);
                }
            }
        }

        // A stair run leads up to the upper floor on two-storey houses.
        if (h.storeys() == 2) {
            // Step i sits at local (width - 2, 2 + i), one block higher for each z, so the top
            // step at f + 4 lies level with the upper floor. The three air blocks above each step
            // cut an opening through the upper floor planks.
            for (int i = 0; i < 4; i++) {
                int x = h.width() - 2;
                int z = 2 + i;
                for (int y = f + i + 2; y <= f + i + 4; y++) {
                    local(level, chunk, h, x, y, z, Blocks.AIR.defaultBlockState());
                }
                local(level, chunk, h, x, f + i + 1, z, Blocks.OAK_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, rotate(Direction.SOUTH, h.rotation())));
            }
        }

        // The rotated south direction is kept for the front steps further down.
        Direction south = rotate(Direction.SOUTH, h.rotation());
        // Furnishing runs after the shell, so it writes into the interior air left there.
        SettlementInteriors.furnish(level, chunk, h);
        for (int storey = 0; storey < h.storeys(); storey++) {
            // Each storey hangs a lantern three blocks above its floor at local (width / 2, 2).
            // The chain above it stops below the upper floor on the ground storey of a two-storey
            // house, and otherwise below the ridge. With one storey, f = 64 and the ridge at 73,
            // the chain fills 68 to 72.
            int ly = f + storey * 4 + 3;
            local(level, chunk, h, h.width() / 2, ly, 2,
                    Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
            int end = storey == 0 && h.storeys() == 2 ? f + 4 : roofY(h, h.width() / 2);
            for (int y = ly + 1; y < end; y++) {
                local(level, chunk, h, h.width() / 2, y, 2, Blocks.IRON_CHAIN.defaultBlockState());
            }
        }

        // Open shutters flank the side windows on every storey.
        for (int z = 2; z < h.depth() - 1; z += 4) {
            for (int side : new int[]{-1, h.width()}) {
                for (int adjacent : new int[]{z - 1, z + 1}) {
                    for (int storey = 0; storey < h.storeys(); storey++) {
                        for (int y = 2; y <= 3; y++) {
                            local(level, chunk, h, side, f + storey * 4 + y, adjacent,
                                    shutter(side < 0, h.rotation()));
                        }
                    }
                }
            }
        }

        // Workshop kinds: a cobbled porch under a slab awning on fence posts, with an anvil or barrel.
        if (h.kind() == Kind.INN || h.kind() == Kind.SMITHY
                || h.kind() == Kind.BAKERY || h.kind() == Kind.WEAVER) {
            // The porch covers local z -2 to -1 across the inner width. Its slab awning is at f +
            // 4, and fence posts stand only at the two outer front corners.
            for (int x = 1; x < h.width() - 1; x++) {
                for (int z = -2; z <= -1; z++) {
                    local(level, chunk, h, x, f, z, Blocks.COBBLESTONE.defaultBlockState());
                    local(level, chunk, h, x, f + 4, z, Blocks.SPRUCE_SLAB.defaultBlockState());
                    if ((x == 1 || x == h.width() - 2) && z == -2) {
                        for (int y = 1; y <= 3; y++) {
                            local(level, chunk, h, x, f + y, z, Blocks.SPRUCE_FENCE.defaultBlockState());
                        }
                    }
                }
            }
            local(level, chunk, h, 2, f + 1, -1, h.kind() == Kind.SMITHY
                    ? Blocks.ANVIL.defaultBlockState() : Blocks.BARREL.defaultBlockState());
        }

        // Hall: a bell tower on the roof ridge, reached by a ladder from the upper floor.
        if (h.kind() == Kind.HALL) {
            // The tower is a 5-by-5 block centred on the ridge near the back wall. Its stone
            // corner piers rise from the roof slope to towerBase, with a stone deck at towerBase,
            // fence posts on the corners, a stone cap at top and a dark oak slab roof above.
            int towerBase = roofY(h, h.width() / 2);
            int top = towerBase + 4;
            for (int z = h.depth() - 6; z <= h.depth() - 2; z++) {
                for (int x = h.width() / 2 - 2; x <= h.width() / 2 + 2; x++) {
                    boolean cornerTower = Math.abs(x - h.width() / 2) == 2
                            && (z == h.depth() - 6 || z == h.depth() - 2);
                    if (cornerTower) {
                        for (int y = roofY(h, x); y < towerBase; y++) {
                            local(level, chunk, h, x, y, z, Blocks.STONE_BRICKS.defaultBlockState());
                        }
                    }
                    for (int y = towerBase; y <= top; y++) {
                        local(level, chunk, h, x, y, z, y == towerBase || y == top
                                ? Blocks.STONE_BRICKS.defaultBlockState()
                                : (cornerTower ? Blocks.SPRUCE_FENCE.defaultBlockState()
                                : Blocks.AIR.defaultBlockState()));
                    }
                    local(level, chunk, h, x, top + 1, z, Blocks.DARK_OAK_SLAB.defaultBlockState());
                }
            }
            // The ladder column starts one above the f + 4 level and runs to towerBase. Because it
            // is written after the tower deck, it replaces the deck block there and makes a hatch.
            // The plank column beside it holds the ladder.
            for (int y = f + 5; y <= towerBase; y++) {
                local(level, chunk, h, h.width() / 2 - 2, y, h.depth() - 3, Blocks.OAK_PLANKS.defaultBlockState());
                local(level, chunk, h, h.width() / 2 - 1, y, h.depth() - 3,
                        Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING,
                                rotate(Direction.EAST, h.rotation())));
            }
            for (int y = towerBase + 1; y <= towerBase + 2; y++) {
                local(level, chunk, h, h.width() / 2 - 1, y, h.depth() - 3, Blocks.AIR.defaultBlockState());
            }
            // The bell hangs one block above the tower deck at the centre column.
            local(level, chunk, h, h.width() / 2, towerBase + 1, h.depth() - 4, Blocks.BELL.defaultBlockState());
        }

        // A fence arm over the entry with a lantern hanging from it.
        local(level, chunk, h, h.width() / 2 + 2, f + 4, -1,
                Blocks.SPRUCE_FENCE.defaultBlockState()
                        .setValue(FenceBlock.PROPERTY_BY_DIRECTION
                                .get(rotate(Direction.SOUTH, h.rotation())), true));
        // The lantern hangs one block below the fence arm, two blocks right of the door.
        local(level, chunk, h, h.width() / 2 + 2, f + 3, -1,
                Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));

        // A stone bench and a flower pot beside the door.
        if (h.kind() == Kind.COTTAGE || h.kind() == Kind.TOWNHOUSE) {
            // Cobblestone fills each bench column from its own ground up to floor level, so the
            // seat and pot stand level with the house floor.
            for (int x = 1; x <= 2; x++) {
                int ground = (int) Math.floor(terrain.sample(h.worldX(x, -1), h.worldZ(x, -1)).ground());
                for (int y = ground; y <= f; y++) {
                    local(level, chunk, h, x, y, -1, Blocks.COBBLESTONE.defaultBlockState());
                }
            }
            local(level, chunk, h, 1, f + 1, -1, Blocks.SPRUCE_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, rotate(Direction.SOUTH, h.rotation())));
            local(level, chunk, h, 2, f + 1, -1, Blocks.FLOWER_POT.defaultBlockState());
        }

        // Chimney stack on the back wall.
        if (h.kind() == Kind.SMITHY || h.kind() == Kind.INN
                || h.kind() == Kind.BAKERY || h.kind() == Kind.COTTAGE || h.kind() == Kind.TOWNHOUSE) {
            // The chimney rises inside the back corner from f + 2 to two blocks above the local
            // roof line and is capped with a campfire.
            int x = h.width() - 2;
            int z = h.depth() - 2;
            int to = roofY(h, x) + 2;
            for (int y = f + 2; y <= to; y++) {
                local(level, chunk, h, x, y, z, Blocks.BRICKS.defaultBlockState());
            }
            local(level, chunk, h, x, to + 1, z, Blocks.CAMPFIRE.defaultBlockState());
        }

        // Steps from the lane in front up or down to the floor height. Three blocks wide.
        int laneGround = (int) Math.floor(terrain.sample(h.worldX(h.width() / 2, -5), h.worldZ(h.width() / 2, -5)).ground());
        for (int z = -4; z < 0; z++) {
            // step runs 1 to 4 from the lane toward the door. Rising by dy = 2, steps 1 and 2 are
            // stairs at lane + 1 and lane + 2, and steps 3 and 4 are cobblestone at f. Dropping by
            // 2, steps 1 and 2 are stairs at lane and lane - 1, and the rest sit at f. When dy is
            // 0 the whole run is flat cobblestone.
            int step = z + 5;
            int dy = f - laneGround;
            boolean stairing = step <= Math.abs(dy);
            int walk = dy >= 0 ? laneGround + Math.min(step, dy)
                    : laneGround - Math.min(step - 1, -dy);
            if (dy < 0 && !stairing) {
                walk = f;
            }
            BlockState tread = stairing
                    ? Blocks.COBBLESTONE_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, dy > 0 ? south : south.getOpposite())
                    : Blocks.COBBLESTONE.defaultBlockState();
            for (int x = h.width() / 2 - 1; x <= h.width() / 2 + 1; x++) {
                // Under each tread, cobblestone fills from that column's own ground, and air is
                // cleared above it up to three above the higher of lane and floor.
                int support = (int) Math.floor(terrain.sample(h.worldX(x, z), h.worldZ(x, z)).ground());
                for (int y = support; y < walk; y++) {
                    local(level, chunk, h, x, y, z, Blocks.COBBLESTONE.defaultBlockState());
                }
                local(level, chunk, h, x, walk, z, tread);
                for (int y = walk + 1; y <= Math.max(laneGround, f) + 3; y++) {
                    local(level, chunk, h, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }

        if (h.kind() == Kind.GRANARY) {
            garden(level, chunk, terrain, t, h);
        }

        // One resident inside the house.
        BlockPos at = new BlockPos(h.worldX(h.width() / 2, 3), f + 1, h.worldZ(h.width() / 2, 3));
        if ((at.getX() >> 4) == chunk.getPos().x() && (at.getZ() >> 4) == chunk.getPos().z()) {
            // create may return null, and the spawn is skipped in that case. Persistence keeps the
            // villager from despawning.
            Villager villager = EntityTypes.VILLAGER.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (villager != null) {
                villager.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
                villager.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.STRUCTURE, null);
                villager.setPersistenceRequired();
                level.addFreshEntity(villager);
            }
        }
    }

    /**
     * A log-bordered wheat plot with a water source beside the granary, built only where
     * the whole plot is dry, near floor height and clear of other houses and roads.
     */
    private static void garden(WorldGenLevel level, ChunkAccess chunk, Surface terrain, Town t, House h) {
        // A first pass checks the whole 4-by-6 plot at local x -5 to -2 and z 1 to 6 before
        // anything is written, so the garden is built whole or not at all. The check reads no
        // chunk blocks, only sampled terrain and the town plan, so every chunk reaches the same
        // decision.
        for (int z = 1; z <= 6; z++) {
            for (int x = -5; x <= -2; x++) {
                int wx = h.worldX(x, z);
                int wz = h.worldZ(x, z);
                Column c = terrain.sample(wx, wz);
                // Rejects any wet cell, or any ground more than 2 away from floor - 1. With floor
                // 65, a ground of 61.5 is 2.5 away and is rejected, while 62.4 passes.
                if (c.wet() || Math.abs(c.ground() - h.floor() + 1.0) > 2.0) {
                    return;
                }
                for (House other : t.houses()) {
                    // Another house blocks the plot when the cell lies within its span widened by
                    // one block on the low sides.
                    if (other != h && wx >= other.x() - 1 && wx <= other.x() + other.spanX()
                            && wz >= other.z() - 1 && wz <= other.z() + other.spanZ()) {
                        return;
                    }
                }
                for (Road r : t.roads()) {
                    if (r.distance(wx, wz) < r.width() + 1.0) {
                        return;
                    }
                }
            }
        }
        for (int z = 1; z <= 6; z++) {
            for (int x = -5; x <= -2; x++) {
                int wx = h.worldX(x, z);
                int wz = h.worldZ(x, z);
                // The plot surface sits one below the house floor. Sixteen blocks are cleared
                // above it, and dirt fills from the ground up to the surface so that lower ground
                // is raised.
                int surface = h.floor() - 1;
                Column c = terrain.sample(wx, wz);
                for (int y = surface + 1; y <= surface + 16; y++) {
                    put(level, chunk, wx, y, wz, Blocks.AIR.defaultBlockState());
                }
                for (int y = (int) Math.floor(c.ground()); y < surface - 1; y++) {
                    put(level, chunk, wx, y, wz, Blocks.DIRT.defaultBlockState());
                }
                boolean border = x == -5 || x == -2 || z == 1 || z == 6;
                // A single water source at local (-4, 3) sits inside the log border and keeps the
                // farmland around it wet. The farmland starts at moisture 7 with fully grown wheat
                // on top.
                boolean spring = x == -4 && z == 3;
                put(level, chunk, wx, surface - 1, wz, Blocks.DIRT.defaultBlockState());
                put(level, chunk, wx, surface, wz, border ? Blocks.OAK_LOG.defaultBlockState()
                        : spring ? Blocks.WATER.defaultBlockState() : Blocks.FARMLAND.defaultBlockState()
                        .setValue(BlockStateProperties.MOISTURE, 7));
                put(level, chunk, wx, surface + 1, wz, border || spring ? Blocks.AIR.defaultBlockState()
                        : Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7));
            }
        }
    }

    private static void market(WorldGenLevel level, ChunkAccess chunk, WatershedAtlas a, Town t) {
        // Rounding the centre ground up puts the basin level with or above the terrain there.
        int floor = (int) Math.ceil(a.sample(t.x(), t.z()).ground());
        // The basin is a 5-by-5 stone brick base with a mossy rim one block higher and water in
        // the inner 3-by-3.
        for (int z = -2; z <= 2; z++) {
            for (int x = -2; x <= 2; x++) {
                put(level, chunk, t.x() + x, floor - 1, t.z() + z, Blocks.STONE_BRICKS.defaultBlockState());
                put(level, chunk, t.x() + x, floor, t.z() + z,
                        Math.abs(x) == 2 || Math.abs(z) == 2
                                ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.WATER.defaultBlockState());
            }
        }
        put(level, chunk, t.x() + 4, floor, t.z(), Blocks.COBBLESTONE.defaultBlockState());
        put(level, chunk, t.x() + 4, floor + 1, t.z(), Blocks.BELL.defaultBlockState());
        // Two stalls, each 5 wide and 3 deep, stand 7 blocks to either side of the centre along z.
        // The wool canopy is set from the fountain floor, red on the +z side and white on the -z
        // side, while the corner posts and the middle row of barrels follow each column's own
        // ground.
        for (int side : new int[]{-1, 1}) {
            for (int z = -1; z <= 1; z++) {
                for (int x = -2; x <= 2; x++) {
                    int gx = t.x() + x;
                    int gz = t.z() + side * 7 + z;
                    int ground = (int) Math.floor(a.sample(gx, gz).ground());
                    if (Math.abs(x) == 2 && Math.abs(z) == 1) {
                        for (int y = ground + 1; y <= floor + 2; y++) {
                            put(level, chunk, gx, y, gz, Blocks.OAK_FENCE.defaultBlockState());
                        }
                    }
                    put(level, chunk, gx, floor + 3, gz,
                            side == 1 ? Blocks.WOOL.red().defaultBlockState() : Blocks.WOOL.white().defaultBlockState());
                    if (z == 0) {
                        put(level, chunk, gx, ground + 1, gz, Blocks.BARREL.defaultBlockState());
                    }
                }
            }
        }
    }

    private static void put(WorldGenLevel level, ChunkAccess chunk, int x, int y, int z, BlockState state) {
        // The arithmetic shift floors toward negative infinity, so x = -1 maps to chunk -1 as it
        // should. Writes outside the chunk are dropped silently, and every builder here depends on
        // that.
        if ((x >> 4) != chunk.getPos().x() || (z >> 4) != chunk.getPos().z()) {
            return;
        }
        // Only UPDATE_CLIENTS is passed, which is why block states such as fence connections and
        // stair facings are set explicitly by the callers.
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    private SettlementBuilder() {
    }
}
