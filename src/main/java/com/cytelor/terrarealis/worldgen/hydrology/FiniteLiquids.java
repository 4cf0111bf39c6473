/*
 * Connects finite liquids to Fabric server events and forwards liquid ticks, pours and spring
 * totals to ContinuousLiquids. Per-level bookkeeping sits in a Work object in an identity map:
 * chunk loads queue the chunk for a rolling surface scan and inform the solver, unloads undo both,
 * and server stop clears everything. At the end of each level tick, with the liquids setting on,
 * one chunk slice is scanned and every 20 game ticks springs near players are topped up; the
 * solver's end-of-tick step runs regardless of the setting. Other helpers convert between block
 * states and 0–8 fluid amounts for the FiniteVolumeFlow grid.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.cytelor.terrarealis.performance.ServerPerformance;
import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Hooks finite liquids into server events and delegates liquid ticks to the continuous solver.
 */
public final class FiniteLiquids {
    /** Finite-liquid cell budget per level per tick. */
    public static final int STEPS_PER_TICK = 512;
    /** Per-level steady-pressure cell budget. */
    public static final int PRESSURE_PER_TICK = 16;

    /**
     * Per-level state: the counters belong to the game time stored in tick and at() zeroes them
     * whenever a new time is seen; the initial Long.MIN_VALUE makes the first call reset them.
     */
    private static final class Work {
        long tick = Long.MIN_VALUE;
        int steps;
        int pressure;
        long springInput;
        /**
         * Packed chunk position mapped to the next column offset (0–255); insertion order forms a
         * round-robin queue.
         */
        final LinkedHashMap<Long, Integer> scans = new LinkedHashMap<>();

        void at(long time) {
            if (tick != time) {
                tick = time;
                pressure = 0;
                steps = 0;
            }
        }
    }
    /**
     * Keyed by object identity so each level object gets its own Work; emptied when the server
     * stops.
     */
    private static final Map<ServerLevel, Work> WORLDS =
        new IdentityHashMap<>();

    public static void register() {
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> {
            WORLDS.clear();
            ContinuousLiquids.clear();
        });
        ServerChunkEvents.CHUNK_LOAD.register((level, chunk, newChunk) -> {
            // Re-putting a chunk already queued resets its offset to 0 but, as a LinkedHashMap,
            // keeps its place in the queue.
            work(level).scans.put(chunk.getPos().pack(), 0);
            ContinuousLiquids.chunkLoaded(level, chunk.getPos().x(), chunk.getPos().z());
        });
        ServerChunkEvents.CHUNK_UNLOAD.register((level, chunk) -> {
            work(level).scans.remove(chunk.getPos().pack());
            ContinuousLiquids.chunkUnloaded(level, chunk.getPos().x(), chunk.getPos().z());
        });
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Only the scan and spring recharge depend on the liquids setting;
            // ContinuousLiquids.endTick below runs on every level tick.
            if (WorldSettings.get(level).liquids) ServerPerformance.measure(1, () -> {
                scan(level);
                if (level.getGameTime() % 20L == 0) rechargeSprings(level);
            });
            ServerPerformance.measure(0, () -> ContinuousLiquids.endTick(level));
        });
    }

    private static Work work(ServerLevel level) {
        return WORLDS.computeIfAbsent(level, k -> new Work());
    }

    /**
     * Only vanilla water and lava, source or flowing, return true.
     */
    public static boolean supported(Fluid fluid) {
        return fluid == Fluids.WATER || fluid == Fluids.FLOWING_WATER
            || fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA;
    }

    /**
     * Any lava variant maps to source lava; everything else, unsupported fluids included, maps to
     * water.
     */
    private static FlowingFluid family(Fluid fluid) {
        return fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA ? Fluids.LAVA : Fluids.WATER;
    }

    private static boolean loaded(ServerLevel level, BlockPos p) {
        return !level.isOutsideBuildHeight(p)
            && level.getChunkSource().getChunkNow(p.getX() >> 4, p.getZ() >> 4) != null;
    }

    public static boolean tick(ServerLevel level, BlockPos pos, Fluid fluid) {
        return ContinuousLiquids.tick(level, pos, fluid);
    }

    @SuppressWarnings("unused")
    private static boolean legacyTick(ServerLevel level, BlockPos pos, Fluid fluid) {
        if (!supported(fluid) || !WorldSettings.get(level).liquids) return false;
        if (!loaded(level, pos)) return true;
        Work w = work(level);
        w.at(level.getGameTime());
        if (w.steps++ >= STEPS_PER_TICK) {
            schedule(level, pos, family(fluid).getTickDelay(level));
            return true;
        }

        var grid = new WorldGrid(level, family(fluid));
        var at = cell(pos);
        if (grid.amount(at) <= 0) return true;

        if (grid.fluid == Fluids.LAVA) {
            if (loadedNeighbourhood(level, pos) && hasCoolingContact(level, pos)) {
                level.neighborChanged(pos, Blocks.LAVA, null);
            }
            if (grid.amount(at) <= 0) return true;
            BlockPos below = pos.below();
            if (loaded(level, below)) {
                BlockState bottom = level.getBlockState(below);
                if (openLiquid(bottom) && bottom.getFluidState().getType().isSame(Fluids.WATER)) {
                    level.setBlock(pos, Blocks.STONE.defaultBlockState(), 530);
                    level.levelEvent(1501, pos, 0);
                    wake(level, pos);
                    return true;
                }
            }
        }

        int phase = (int) (level.getGameTime() / 5 + pos.getX() * 31L + pos.getZ());
        boolean[] pressureDeferred = new boolean[]{false};
        int moved = FiniteVolumeFlow.step(grid, at, grid.fluid == Fluids.LAVA, phase, () -> {
            if (w.pressure >= PRESSURE_PER_TICK) {
                pressureDeferred[0] = true;
                return false;
            }
            w.pressure++;
            return true;
        });
        FluidState current = level.getFluidState(pos);
        BlockPos below = pos.below();
        if (grid.amount(at) == FiniteVolumeFlow.FULL && current.getValue(FlowingFluid.FALLING)
            && (grid.amount(at.offset(0, -1, 0)) == FiniteVolumeFlow.FULL
                || loaded(level, below) && grid.amount(at.offset(0, -1, 0)) < 0)) {
            grid.write(at, FiniteVolumeFlow.FULL, false);
        }
        if (grid.amount(at) > 0 && touchesUnloadedSpace(level, pos)) {
            schedule(level, pos, 40);
        } else if (pressureDeferred[0]) {
            schedule(level, pos, grid.fluid.getTickDelay(level) + 1 + Math.floorMod(phase, 17));
        } else if (moved == 0
            && grid.amount(at) == FiniteVolumeFlow.FULL
            && grid.amount(at.offset(0, 1, 0)) >= 0
            && grid.amount(at.offset(0, 1, 0)) < FiniteVolumeFlow.FULL) {
            schedule(level, pos, 40);
        }
        return true;
    }

    /**
     * Fluid level of the block when its fluid is in the given family by isSame, else 0.
     */
    public static int units(BlockState state, FlowingFluid fluid) {
        return state.getFluidState().getType().isSame(fluid) ? state.getFluidState().getAmount() : 0;
    }

    /**
     * Amount 0 is air, 8 a source or a falling level-8 flowing block, 1–7 flowing blocks whose
     * falling flag is ignored; (WATER, 3, true) gives level-3 non-falling flowing water.
     */
    public static BlockState state(FlowingFluid fluid, int amount, boolean falling) {
        if (amount < 0 || amount > 8) throw new IllegalArgumentException("Liquid amount out of range");
        if (amount == 0) return Blocks.AIR.defaultBlockState();
        return (amount == 8
            ? (falling ? fluid.getFlowing(8, true) : fluid.getSource(false))
            : fluid.getFlowing(amount, false)).createLegacyBlock();
    }

    /**
     * Water plants and bubble columns hold water without being liquid blocks, so they count as
     * open liquid.
     */
    private static boolean aquatic(BlockState s) {
        return s.is(Blocks.SEAGRASS) || s.is(Blocks.TALL_SEAGRASS)
            || s.is(Blocks.KELP) || s.is(Blocks.KELP_PLANT) || s.is(Blocks.BUBBLE_COLUMN);
    }

    public static boolean openLiquid(BlockState state) {
        return state.getBlock() instanceof LiquidBlock || aquatic(state);
    }

    /**
     * Adapts loaded world blocks to FiniteVolumeFlow.Grid for one fluid family; -1 marks a cell
     * liquid cannot enter.
     */
    public static final class WorldGrid implements FiniteVolumeFlow.Grid {
        private final ServerLevel level;
        private final FlowingFluid fluid;

        public WorldGrid(ServerLevel level, FlowingFluid fluid) {
            this.level = level;
            // Normalised so a flowing variant behaves like its source.
            this.fluid = family(fluid);
        }

        public int amount(FiniteVolumeFlow.Cell at) {
            BlockPos pos = FiniteLiquids.pos(at);
            if (!loaded(level, pos)) return -1;
            BlockState s = level.getBlockState(pos);
            FluidState f = s.getFluidState();
            // A fluid-holding block counts only if it is the same family and an open liquid; other
            // holders, such as waterlogged blocks, act as walls.
            if (!f.isEmpty()) {
                return f.getType().isSame(fluid) && openLiquid(s) ? f.getAmount() : -1;
            }
            // Dry cells are empty when air or replaceable by this fluid, otherwise solid.
            return s.isAir() || s.canBeReplaced(fluid) ? 0 : -1;
        }

        public void transfer(FiniteVolumeFlow.Cell from, FiniteVolumeFlow.Cell to, int n, boolean falling) {
            int a = amount(from);
            int b = amount(to);
            // Rejects moves that are empty, overdraw the source, enter a wall or push the target
            // past FULL, keeping every amount within 0–FULL.
            if (n <= 0 || a < n || b < 0 || b + n > FiniteVolumeFlow.FULL) {
                throw new IllegalStateException("Invalid liquid transfer");
            }
            write(from, a - n, false);
            write(to, b + n, falling);
            wake(level, FiniteLiquids.pos(from));
            wake(level, FiniteLiquids.pos(to));
        }

        private void write(FiniteVolumeFlow.Cell at, int n, boolean falling) {
            BlockPos p = FiniteLiquids.pos(at);
            BlockState old = level.getBlockState(p);
            // A full write into a water plant or bubble column is skipped, leaving that block in
            // place.
            if (n == FiniteVolumeFlow.FULL && aquatic(old)) return;
            // Replaceable solid blocks drop as items before liquid overwrites them; liquids, air
            // and bubble columns drop nothing.
            if (!(old.getBlock() instanceof LiquidBlock) && !old.isAir() && !old.is(Blocks.BUBBLE_COLUMN)) {
                Block.dropResources(old, level, p);
            }
            level.setBlock(p, state(fluid, n, falling), 530);
        }
    }

    /**
     * Schedules ticks at the position and its six neighbours, then sends neighbour updates only
     * where the surrounding chunks are loaded. Aquatic neighbours are reshaped first; one that
     * would become air is dropped and replaced by water of its own fluid amount.
     */
    public static void wake(ServerLevel level, BlockPos at) {
        schedule(level, at, 5);
        for (Direction d : Direction.values()) schedule(level, at.relative(d), 5);
        if (loadedNeighbourhood(level, at)) {
            level.neighborChanged(at, level.getBlockState(at).getBlock(), null);
        }
        for (Direction d : Direction.values()) {
            BlockPos neighbor = at.relative(d);
            if (!loaded(level, neighbor) || !loadedNeighbourhood(level, neighbor)) continue;
            BlockState old = level.getBlockState(neighbor);
            if (aquatic(old)) {
                BlockState next = old.updateShape(level, level, neighbor, d.getOpposite(), at,
                    level.getBlockState(at), level.getRandom());
                if (next.isAir()) {
                    Block.dropResources(old, level, neighbor);
                    next = state(Fluids.WATER, old.getFluidState().getAmount(), false);
                }
                if (next != old) {
                    level.setBlock(neighbor, next, 530);
                    schedule(level, neighbor, 5);
                }
            }
            level.neighborChanged(neighbor, level.getBlockState(at).getBlock(), null);
        }
    }

    // True when the position and every neighbour inside the build height lie in loaded chunks.
    private static boolean loadedNeighbourhood(ServerLevel level, BlockPos at) {
        if (!loaded(level, at)) return false;
        for (Direction d : Direction.values()) {
            BlockPos p = at.relative(d);
            if (!level.isOutsideBuildHeight(p) && !loaded(level, p)) return false;
        }
        return true;
    }

    private static boolean touchesUnloadedSpace(ServerLevel level, BlockPos at) {
        for (Direction d : Direction.values()) {
            BlockPos p = at.relative(d);
            if (!level.isOutsideBuildHeight(p) && !loaded(level, p)) return true;
        }
        return false;
    }

    /**
     * Water on any side except below counts; blue ice counts only when soul soil lies underneath.
     */
    private static boolean hasCoolingContact(ServerLevel level, BlockPos at) {
        boolean soil = level.getBlockState(at.below()).is(Blocks.SOUL_SOIL);
        for (Direction d : Direction.values()) {
            if (d == Direction.DOWN) continue;
            BlockPos p = at.relative(d);
            if (level.getFluidState(p).is(FluidTags.WATER)
                || soil && level.getBlockState(p).is(Blocks.BLUE_ICE)) return true;
        }
        return false;
    }

    /**
     * Does nothing for unloaded positions or unsupported fluids; the delay is raised to the
     * fluid's own tick delay, so a request of 5 for a fluid with delay 30 yields 30.
     */
    private static void schedule(ServerLevel level, BlockPos p, int delay) {
        if (!loaded(level, p)) return;
        Fluid f = level.getFluidState(p).getType();
        if (supported(f)) level.scheduleTick(p, f, Math.max(delay, f.getTickDelay(level)));
    }

    /**
     * Handles one chunk per call: the oldest entry is taken, 16 of its 256 columns are checked,
     * and it is re-queued at the back with the offset advanced, so sixteen visits cover the chunk.
     */
    private static void scan(ServerLevel level) {
        LinkedHashMap<Long, Integer> scans = work(level).scans;
        if (scans.isEmpty()) return;
        Map.Entry<Long, Integer> entry = scans.pollFirstEntry();
        long key = entry.getKey();
        int offset = entry.getValue();
        LevelChunk chunk = level.getChunkSource().getChunkNow(ChunkPos.getX(key), ChunkPos.getZ(key));
        // A chunk no longer present leaves the queue, because it is not re-inserted.
        if (chunk == null) return;
        for (int k = 0; k < 16; k++) {
            // Index wraps within 0–255: low four bits are x, high four are z, so offset 32 covers
            // z=2, x=0..15.
            int index = (offset + k) & 255;
            int x = index & 15;
            int z = index >> 4;
            // Starts one above the surface heightmap and looks down 12 blocks, scheduling only the
            // first supported fluid found.
            int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
            for (int dy = 0; dy < 12; dy++) {
                BlockPos p = new BlockPos(chunk.getPos().getMinBlockX() + x, y - dy,
                    chunk.getPos().getMinBlockZ() + z);
                if (supported(level.getFluidState(p).getType())) {
                    schedule(level, p, 5);
                    break;
                }
            }
        }
        scans.put(key, (offset + 16) & 255);
    }

    /**
     * Runs only for noise generators with watershed terrain active. For each player it visits
     * atlas regions overlapping a ±128-block square, found by floor-dividing by 8192, and tops up
     * wet, non-lake springs whose lava value is not finite.
     */
    private static void rechargeSprings(ServerLevel level) {
        if (!(level.getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator g)
            || !WatershedTerrain.active(g)) return;
        var atlas = WatershedAtlas.of(level.getSeed());
        var visited = new HashSet<BlockPos>();
        int checked = 0;
        for (ServerPlayer player : level.players()) {
            int minX = Math.floorDiv(player.getBlockX() - 128, 8192);
            int maxX = Math.floorDiv(player.getBlockX() + 128, 8192);
            int minZ = Math.floorDiv(player.getBlockZ() - 128, 8192);
            int maxZ = Math.floorDiv(player.getBlockZ() + 128, 8192);
            for (int rx = minX; rx <= maxX; rx++) {
                for (int rz = minZ; rz <= maxZ; rz++) {
                    for (var spring : atlas.basin(rx, rz).springs()) {
                        // A square test: both axis distances must be within 128.
                        if (Math.abs(spring.x() - player.getX()) > 128
                            || Math.abs(spring.z() - player.getZ()) > 128) continue;
                        var column = atlas.sample(spring.x(), spring.z());
                        if (!column.wet() || column.lake() || Double.isFinite(column.lava())) continue;
                        BlockPos p = new BlockPos(spring.x(), (int) column.water(), spring.z());
                        // visited keeps a spring shared by nearby players from being filled twice
                        // in one call.
                        if (!visited.add(p) || !loaded(level, p)) continue;
                        // At most 64 springs are examined per call, including ones then found
                        // already full.
                        if (++checked > 64) return;
                        double current = ContinuousLiquids.volume(level, p, Fluids.WATER);
                        if (current >= 1.0) continue;
                        // Discharge times 0.0125, held between 0.125 and 0.5, capped at a full
                        // block: discharge 20 gives 0.25, and with 0.9 present only 0.1 is added.
                        double amount = Math.min(
                            1.0 - current, Math.clamp(column.discharge() * 0.0125, 0.125, 0.5)
                        );
                        ContinuousLiquids.addSpring(level, p, amount);
                    }
                }
            }
        }
    }

    public static boolean pourIntoLiquid(ServerLevel level, BlockPos pos, FlowingFluid fluid) {
        return ContinuousLiquids.pour(level, pos, fluid);
    }

    /**
     * Solver volume scaled by 8 and rounded, so 1.3 gives 10.
     */
    public static long springInput(ServerLevel level) {
        return Math.round(ContinuousLiquids.springInput(level) * 8.0);
    }

    private static FiniteVolumeFlow.Cell cell(BlockPos p) {
        return new FiniteVolumeFlow.Cell(p.getX(), p.getY(), p.getZ());
    }

    private static BlockPos pos(FiniteVolumeFlow.Cell c) {
        return new BlockPos(c.x(), c.y(), c.z());
    }

    private FiniteLiquids() {
    }
}
