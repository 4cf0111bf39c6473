/*
 * Keeps a per-level model of water, lava and pore-water volumes keyed by packed block positions,
 * and uses block states as a coarse eight-level mirror of it. Event hooks put keys into the Work
 * queues: block changes and replacements, chunk loads and unloads, fluid ticks, buckets, springs
 * and farmland. endTick then drains a budgeted number of keys each tick into
 * ContinuousFluidSolver.step through a WorldGrid. The grid's writes update the model, rewrite
 * blocks and queue the neighbours again. The writing flag wraps each block change this class
 * makes, so its own hooks ignore them. On even game ticks, send streams changed cells to nearby
 * players whose clients accept the snapshot channel.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.cytelor.terrarealis.performance.ServerPerformance;
import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.thermal.FrozenItemPlacement;
import com.cytelor.terrarealis.worldgen.thermal.FrozenWater;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.GrowingPlantBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public final class ContinuousLiquids {
    public static final int CELLS_PER_TICK = 384;
    /**
     * Cap on queued cells. Background enqueues beyond it are dropped, while priority enqueues
     * evict the most recently added active key to make room. It also caps the deferred lava
     * reactions, and four times this value bounds the falling queue before it is rebuilt.
     */
    public static final int MAX_ACTIVE = 32_768;
    /**
     * Most cells written into one player's packet per send call; snapshot keys are drained before
     * pending ones.
     */
    public static final int PACKET_CELLS = 2048;
    /**
     * Half-width in blocks of the box around a player inside which cells are streamed; the
     * vertical half-height is the fixed 48 used in near.
     */
    public static final int NETWORK_RADIUS = 64;
    /**
     * Per-player caps on selected open-liquid cells and on selected pore-water cells; once a cap
     * is reached, a closer cell takes the place of the farthest one.
     */
    public static final int MAX_STREAM_FREE = 8192;
    public static final int MAX_STREAM_SOIL = 4096;
    /**
     * Bound on stored keys examined while a player's snapshot is rebuilt, counted across all
     * scanned chunks whether or not the key ends up selected.
     */
    public static final int MAX_SNAPSHOT_CANDIDATES = 65_536;
    /**
     * Flag value passed to the block writes this class makes on its own.
     */
    private static final int QUIET = 530;
    /**
     * One Work per level, compared by identity. It is created lazily by work, replaced by
     * reconstruct and dropped by clear.
     */
    private static final Map<ServerLevel, Work> WORLDS = new IdentityHashMap<>();

    /**
     * Per-level scheduling state. active holds every queued key, and the enqueue methods file each
     * active key under priority or background, with falling tracking the subset that moves down
     * fast. dirty gathers keys changed since the last send, and reactions holds lava cells whose
     * cooling waits until the solver passes end.
     */
    private static final class Work {
        final ContinuousFluidData saved;
        final FluidWorkBudget budget = new FluidWorkBudget();
        /**
         * The cell map comes from the saved data for this level's dimension; each change to it
         * here is followed by saved.setDirty().
         */
        final Map<Long, ContinuousFluidData.Entry> cells;
        /**
         * Index from packed chunk position to the stored keys inside that chunk, kept in step with
         * cells by store and remove, so chunk events and snapshot rebuilds need not scan every
         * cell.
         */
        final Map<Long, LinkedHashSet<Long>> chunkCells = new HashMap<>();
        final LinkedHashSet<Long> active = new LinkedHashSet<>();
        final LinkedHashSet<Long> priority = new LinkedHashSet<>();
        final Map<Long, Falling> falling = new HashMap<>();
        /**
         * Largest volume first, with the insertion counter breaking ties in arrival order. Stale
         * records stay in the queue until nextFalling discards them.
         */
        final PriorityQueue<Falling> fallingQueue = new PriorityQueue<>(Comparator.comparingDouble(Falling::volume).reversed().thenComparingLong(Falling::order));
        /**
         * Counter that gives each Falling record its order; it only increases.
         */
        long fallingOrder;
        final LinkedHashSet<Long> background = new LinkedHashSet<>();
        /**
         * During a solve, the keys of priority cells taken this tick plus their six neighbours;
         * WorldGrid.write sends writes inside it back to the priority queue and the rest to
         * background.
         */
        Set<Long> priorityStencil = Set.of();
        final LinkedHashSet<Long> dirty = new LinkedHashSet<>();
        final LinkedHashSet<Long> reactions = new LinkedHashSet<>();
        final Map<UUID, PlayerStream> players = new HashMap<>();
        /**
         * Set around each block change made by this class; blockChanged and replaceBlock return
         * early while it is true, and internalWrite reports it.
         */
        boolean writing;
        /**
         * True only while endTick runs the solver passes; it changes how priority keys are
         * inserted and defers lava cooling into reactions.
         */
        boolean solving;
        /**
         * Incremented on every send and stamped on both payloads. reconstruct carries it over with
         * the spring and reaction totals.
         */
        long revision;
        double springInput;
        double reacted;

        /**
         * Builds the chunk index from the cells already stored for the dimension, so chunkLoaded
         * can find them before any new writes.
         */
        Work(ServerLevel level) {
            this.saved = ContinuousFluidData.get(level);
            this.cells = saved.dimension(level);
            for (long key : this.cells.keySet())
                this.chunkCells.computeIfAbsent(ChunkPos.pack(BlockPos.of(key)), ignored -> new LinkedHashSet<>()).add(key);
        }
    }

    /**
     * Streaming state for one player. known holds keys whose last sent value was non-empty, so a
     * later zero is needed to clear them on the client. snapshot is the nearest-first burst after
     * a reset, and pending holds dirty keys to send next.
     */
    private static final class PlayerStream {
        final LinkedHashSet<Long> known = new LinkedHashSet<>();
        final ArrayDeque<Long> snapshot = new ArrayDeque<>();
        final LinkedHashSet<Long> pending = new LinkedHashSet<>();
        final Map<Long, Selection> selected = new HashMap<>();
        /**
         * Both queues order the farthest selection first, with the key as tiebreak, so peek gives
         * the eviction candidate. Entries that were replaced or deselected stay until they reach
         * the head and no longer match selected.
         */
        final PriorityQueue<Selection> free = new PriorityQueue<>(Comparator.comparingDouble(Selection::distance).reversed().thenComparingLong(Selection::key));
        final PriorityQueue<Selection> soil = new PriorityQueue<>(Comparator.comparingDouble(Selection::distance).reversed().thenComparingLong(Selection::key));
        int freeCount;
        int soilCount;
        /**
         * Distances are measured from origin, not from the player's current position; send resets
         * the stream when the player is more than 32 blocks from it or nextReset passes.
         */
        BlockPos origin;
        long nextReset;
        /**
         * Starts true, so the first send to a new stream is a full reset.
         */
        boolean resetting = true;
    }

    /**
     * Creates the level's Work on first use, which loads its stored cells and builds the chunk
     * index.
     */
    private static Work work(ServerLevel level) {
        return WORLDS.computeIfAbsent(level, Work::new);
    }

    /**
     * Replaces any entry at the same position and registers the key in its chunk's index set.
     */
    private static void store(Work world, ContinuousFluidData.Entry entry) {
        world.cells.put(entry.position(), entry);
        world.chunkCells.computeIfAbsent(ChunkPos.pack(BlockPos.of(entry.position())), ignored -> new LinkedHashSet<>()).add(entry.position());
    }

    /**
     * Also drops the falling record. The matching queue element is left behind and is skipped
     * later because the map no longer points to it. Empty chunk sets are removed, so chunkCells
     * only lists chunks with stored cells.
     */
    private static void remove(Work world, long key) {
        world.cells.remove(key);
        world.falling.remove(key);
        long chunk = ChunkPos.pack(BlockPos.of(key));
        LinkedHashSet<Long> keys = world.chunkCells.get(chunk);
        if (keys != null) {
            keys.remove(key);
            if (keys.isEmpty()) world.chunkCells.remove(chunk);
        }
    }

    private static boolean enabled(ServerLevel level) { return WorldSettings.get(level).liquids; }

    /**
     * getChunkNow answers only for chunks already present, so this check never loads a chunk;
     * cells outside the build height count as not loaded.
     */
    private static boolean loaded(ServerLevel level, BlockPos pos) {
        return !level.isOutsideBuildHeight(pos) && level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    private static ContinuousFluidSolver.Position cell(BlockPos pos) {
        return new ContinuousFluidSolver.Position(pos.getX(), pos.getY(), pos.getZ());
    }

    private static BlockPos pos(ContinuousFluidSolver.Position position) {
        return new BlockPos(position.x(), position.y(), position.z());
    }

    private static boolean lava(net.minecraft.world.level.material.Fluid fluid) {
        return fluid == Fluids.LAVA || fluid == Fluids.FLOWING_LAVA;
    }

    private static FlowingFluid family(boolean lava) { return lava ? Fluids.LAVA : Fluids.WATER; }

    public static void clear() { WORLDS.clear(); }
    /**
     * False for levels without Work; otherwise true only while this class is inside one of its own
     * block writes for the level.
     */
    public static boolean internalWrite(ServerLevel level) { Work world = WORLDS.get(level); return world != null && world.writing; }

    /**
     * Rebuilds Work from the saved data and keeps the revision and the two running totals. Every
     * loaded stored cell is queued and marked dirty so clients get it again. The old priority keys
     * that are still loaded are then promoted, so urgent work survives the rebuild.
     */
    public static void reconstruct(ServerLevel level) {
        Work previous = WORLDS.remove(level);
        Work next = work(level);
        if (previous != null) {
            next.revision = previous.revision;
            next.springInput = previous.springInput;
            next.reacted = previous.reacted;
        }
        // Ordinary enqueue admits keys only up to MAX_ACTIVE; stored cells beyond that stay in
        // cells but are not queued here.
        for (long key : next.cells.keySet()) if (loaded(level, BlockPos.of(key))) { enqueue(next, key); next.dirty.add(key); }
        if (previous != null) for (long key : previous.priority) if (loaded(level, BlockPos.of(key))) enqueue(next, key, true);
    }

    /**
     * Queues the cell and its loaded neighbours, but only those that hold a stored volume above
     * EPS or a supported open liquid block, as background work; does nothing when liquids are off
     * or the cell is unloaded.
     */
    public static void activate(ServerLevel level, BlockPos pos) {
        if (!enabled(level) || !loaded(level, pos)) return;
        Work world = work(level);
        enqueueWet(level, world, pos);
        for (Direction direction : Direction.values()) if (loaded(level, pos.relative(direction))) enqueueWet(level, world, pos.relative(direction));
    }

    /**
     * A snapshot of a falling cell's volume when it was queued; equal references in the map and
     * queue mark the live record.
     */
    private record Falling(long key, double volume, long order) {}

    /**
     * A cell counts as falling when it is open liquid above EPS whose vertical momentum is below
     * -0.15 times its volume, a downward speed above 0.15. For example, volume 0.5 with momentumY
     * -0.1 qualifies because -0.1 < -0.075. A new record is queued only when the volume changed,
     * and the queue is rebuilt from the map once stale records push it past 131072 elements.
     */
    private static void trackFalling(Work world, long key) {
        ContinuousFluidData.Entry entry = world.cells.get(key);
        if (entry == null || entry.porous() || entry.volume() <= ContinuousFluidSolver.EPS || entry.momentumY() >= -0.15 * entry.volume()) {
            world.falling.remove(key);
            return;
        }
        Falling previous = world.falling.get(key);
        if (previous != null && previous.volume() == entry.volume()) return;
        Falling next = new Falling(key, entry.volume(), world.fallingOrder++);
        world.falling.put(key, next);
        world.fallingQueue.add(next);
        if (world.fallingQueue.size() > MAX_ACTIVE * 4) {
            world.fallingQueue.clear();
            world.fallingQueue.addAll(world.falling.values());
        }
    }

    /**
     * Pops records until one is still the live map value for its key, and consumes it. endTick
     * calls this only when falling is non-empty, so reaching the throw means the map held a key
     * with no live record in the queue.
     */
    private static long nextFalling(Work world) {
        while (!world.fallingQueue.isEmpty()) {
            Falling next = world.fallingQueue.remove();
            if (world.falling.get(next.key()) == next) { world.falling.remove(next.key()); return next.key(); }
        }
        throw new IllegalStateException("Falling liquid queue lost its active entry");
    }

    /**
     * A key already active may be enqueued again even when the set is full. It stays in priority
     * if it is there, otherwise it joins background, and its falling status is refreshed.
     */
    private static void enqueue(Work world, long key) {
        if (world.active.contains(key) || world.active.size() < MAX_ACTIVE) { world.active.add(key); if (!world.priority.contains(key)) world.background.add(key); trackFalling(world, key); }
    }

    /**
     * When full, the priority path evicts the newest active key from every queue to make room.
     * Outside a solve the key moves to the front of priority. During a solve it is appended, or
     * keeps its place if present, so keys the solver writes this tick do not jump ahead of waiting
     * ones.
     */
    private static void enqueue(Work world, long key, boolean priority) {
        if (priority) {
            if (!world.active.contains(key) && world.active.size() >= MAX_ACTIVE) {
                long evicted = world.active.removeLast();
                world.priority.remove(evicted);
                world.background.remove(evicted);
                world.falling.remove(evicted);
            }
            world.active.add(key);
            if (world.solving) world.priority.add(key);
            else {
                world.priority.remove(key);
                world.priority.addFirst(key);
            }
            world.background.remove(key);
            trackFalling(world, key);
        } else enqueue(world, key);
    }

    /**
     * A cell is worth queueing when the model stores liquid there or the block is a supported open
     * liquid; dry cells are ignored.
     */
    private static void enqueueWet(ServerLevel level, Work world, BlockPos pos) {
        ContinuousFluidData.Entry entry = world.cells.get(pos.asLong());
        if (entry != null && entry.volume() > ContinuousFluidSolver.EPS) { enqueue(world, pos.asLong()); return; }
        BlockState state = level.getBlockState(pos);
        if (FiniteLiquids.openLiquid(state) && FiniteLiquids.supported(state.getFluidState().getType())) enqueue(world, pos.asLong());
    }

    /**
     * Stored liquid may be promoted to priority, while cells the model does not hold only go
     * through enqueueWet as background work.
     */
    private static void enqueueMoving(ServerLevel level, Work world, BlockPos pos, boolean priority) {
        ContinuousFluidData.Entry entry = world.cells.get(pos.asLong());
        if (entry != null && entry.volume() > ContinuousFluidSolver.EPS) enqueue(world, pos.asLong(), priority);
        else enqueueWet(level, world, pos);
    }

    /**
     * Requeues and marks dirty every stored cell of the loaded chunk. For each loaded horizontal
     * neighbour chunk, it promotes the stored cells one step from this chunk's edge. For example,
     * with EAST the neighbour is cx+1, and a cell at x = 16*(cx+1) steps west into chunk cx, so it
     * is queued as priority to exchange liquid across the new border.
     */
    public static void chunkLoaded(ServerLevel level, int cx, int cz) {
        Work world = work(level);
        LinkedHashSet<Long> keys = world.chunkCells.get(ChunkPos.pack(cx, cz));
        if (keys != null) for (long key : keys) { enqueue(world, key); world.dirty.add(key); }
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            int nx = cx + direction.getStepX(), nz = cz + direction.getStepZ();
            if (level.getChunkSource().getChunkNow(nx, nz) == null) continue;
            LinkedHashSet<Long> neighbour = world.chunkCells.get(ChunkPos.pack(nx, nz));
            if (neighbour == null) continue;
            for (long key : neighbour) {
                BlockPos pos = BlockPos.of(key);
                if (pos.relative(direction.getOpposite()).getX() >> 4 == cx && pos.relative(direction.getOpposite()).getZ() >> 4 == cz) enqueue(world, key, true);
            }
        }
    }

    /**
     * Removes the chunk's keys from the queues but keeps their stored entries, and marks them
     * dirty so the next send tells clients the cells left view. Stale records in the falling queue
     * are skipped later.
     */
    public static void chunkUnloaded(ServerLevel level, int cx, int cz) {
        Work world = WORLDS.get(level); if (world == null) return;
        world.active.removeIf(key -> { BlockPos pos = BlockPos.of(key); return pos.getX() >> 4 == cx && pos.getZ() >> 4 == cz; });
        world.priority.removeIf(key -> { BlockPos pos = BlockPos.of(key); return pos.getX() >> 4 == cx && pos.getZ() >> 4 == cz; });
        world.falling.keySet().removeIf(key -> { BlockPos pos = BlockPos.of(key); return pos.getX() >> 4 == cx && pos.getZ() >> 4 == cz; });
        world.background.removeIf(key -> { BlockPos pos = BlockPos.of(key); return pos.getX() >> 4 == cx && pos.getZ() >> 4 == cz; });
        LinkedHashSet<Long> keys = world.chunkCells.get(ChunkPos.pack(cx, cz));
        if (keys != null) world.dirty.addAll(keys);
    }

    /**
     * Reconciles the model with a block change that this class did not make. When a stored water
     * cell turns into soil, or soil turns into open space, the volume is kept with momentum
     * cleared and the new porosity. A liquid block keeps the stored state if the family matches,
     * otherwise it takes the block's level. A non-porous non-liquid block deletes the entry. Cells
     * that neither held, show nor touch stored liquid are ignored.
     */
    public static void blockChanged(ServerLevel level, BlockPos pos, BlockState state) {
        Work world = WORLDS.get(level); if (world == null || world.writing) return;
        long key = pos.asLong();
        ContinuousFluidData.Entry previous = world.cells.get(key);
        ContinuousFluidSolver.Material material = PorousMaterials.of(state);
        if (previous != null) {
            // Operator precedence makes this "new block porous, or old entry porous and new block
            // open or replaceable by water", and only for water entries.
            if (!previous.lava() && (material.porous() || previous.porous() && (state.isAir() || state.getFluidState().isEmpty() && state.canBeReplaced(Fluids.WATER)))) {
                // Keep the stored water when the cell changes between soil and open space.
                store(world, new ContinuousFluidData.Entry(previous.dimension(), key, previous.volume(), 0, 0, 0, false, material.porous(), 0));
                // Only the open-space case writes back, so the pore water turns into a visible
                // liquid block and is queued.
                world.dirty.add(key); world.saved.setDirty();
                if (!material.porous()) {
                    new WorldGrid(level, false).write(cell(pos), new ContinuousFluidSolver.State(previous.volume(), 0, 0, 0));
                }
            } else if (FiniteLiquids.openLiquid(state) && FiniteLiquids.supported(state.getFluidState().getType())) {
                // Block fluid levels are eighths, so a level 4 flowing block seeds 0.5 when the
                // family changed.
                double amount = state.getFluidState().getAmount() / 8.0;
                boolean isLava = lava(state.getFluidState().getType());
                ContinuousFluidSolver.State retained = previous.lava() == isLava ? state(previous) : new ContinuousFluidSolver.State(amount, 0, 0, 0);
                store(world, entry(level, pos, retained, isLava, false, state.getFluidState().getAmount()));
                world.dirty.add(key); world.saved.setDirty();
            } else if (!material.porous()) {
                remove(world, key); world.dirty.add(key); world.saved.setDirty();
            }
        }
        // Unrelated blocks with no stored neighbour return early, so ordinary building far from
        // liquid costs only this check.
        boolean wet = FiniteLiquids.openLiquid(state) && FiniteLiquids.supported(state.getFluidState().getType());
        boolean adjacent = false;
        if (previous == null && !wet) for (Direction direction : Direction.values()) if (world.cells.containsKey(pos.relative(direction).asLong())) { adjacent = true; break; }
        if (previous == null && !wet && !adjacent) return;
        activate(level, pos);
        // Neighbours already queued are promoted, so the change reaches the surrounding liquid
        // before the background backlog.
        for (Direction direction : Direction.values()) {
            long neighbour = pos.relative(direction).asLong();
            if (world.active.contains(neighbour)) enqueue(world, neighbour, true);
        }
        // Advance the touched cell too.
        if (world.active.contains(key)) enqueue(world, key, true);
    }

    private record Displaced(ContinuousFluidSolver.Position destination, double amount) {}

    /**
     * Runs a block replacement while keeping the liquid of the cell: overflow
     * is moved to nearby cells, and the replacement is refused when it cannot be.
     */
    public static boolean replaceBlock(ServerLevel level, BlockPos pos, BlockState state, BooleanSupplier operation) {
        // A Work is created here only for enabled, loaded positions; otherwise a missing Work
        // leads to the plain operation below.
        Work world = WORLDS.get(level);
        if (world == null && enabled(level) && loaded(level, pos)) world = work(level);
        // Writes made by this class and levels without liquid work run the operation unchanged.
        // With liquids off, so do cells the model does not hold.
        if (world == null || world.writing || !enabled(level) && !world.cells.containsKey(pos.asLong())) return operation.getAsBoolean();
        // A wet sponge the model never recorded is treated as one full unit of pore water, so
        // replacing it keeps or displaces that water.
        ContinuousFluidData.Entry previous = world.cells.get(pos.asLong());
        if (loaded(level, pos) && previous == null && level.getBlockState(pos).is(Blocks.WET_SPONGE)) {
            previous = entry(level, pos, new ContinuousFluidSolver.State(1, 0, 0, 0), false, true, 0);
            store(world, previous);
            world.dirty.add(pos.asLong());
            world.saved.setDirty();
        }
        // Placing a wet sponge where none stands is routed to placeWetSponge, which displaces the
        // cell's liquid before the sponge goes in.
        if (state.is(Blocks.WET_SPONGE) && loaded(level, pos) && !level.getBlockState(pos).is(Blocks.WET_SPONGE))
            return placeWetSponge(level, pos, operation);
        // Freezing open water into ice needs a full unit, stored or from the block level; partial
        // cells refuse the placement. On success the liquid entry is dropped because the ice block
        // now holds the water.
        if ((state.is(Blocks.ICE) || state.is(Blocks.FROSTED_ICE)) && !FrozenItemPlacement.active() && loaded(level, pos)) {
            BlockState before = level.getBlockState(pos);
            if (FiniteLiquids.openLiquid(before) && before.getFluidState().getType().isSame(Fluids.WATER)) {
                double amount = previous != null ? previous.volume() : before.getFluidState().getAmount() / 8.0;
                if (amount < 1.0 - ContinuousFluidSolver.EPS || !operation.getAsBoolean()) return false;
                remove(world, pos.asLong()); world.dirty.add(pos.asLong()); world.saved.setDirty(); activate(level, pos); return true;
            }
        }
        // retained is what stays inside the new block and overflow is what must move to
        // neighbours; old holds the pre-placement state for rollback.
        BlockState old = null; double retained = 0; double overflow = 0;
        boolean releasingCavity = false;
        boolean importingNative = false;
        boolean targetWaterlogged = state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED);
        // Water the target state would hold in a waterlogged cavity, or zero.
        double targetCavity = PorousMaterials.containedWater(level, pos, state);
        // Liquid only in the block state is imported as a temporary entry. This happens when a
        // solid non-liquid block, a waterlogged target or a waterlogged block currently there
        // would otherwise lose it. A waterlogged block contributes its cavity volume rather than
        // its fluid level.
        if (previous == null && loaded(level, pos)) {
            BlockState nativeState = level.getBlockState(pos);
            FluidState nativeFluid = nativeState.getFluidState();
            boolean supported = FiniteLiquids.supported(nativeFluid.getType()) && nativeFluid.getAmount() > 0;
            double cavityVolume = PorousMaterials.containedWater(level, pos, nativeState);
            boolean cavity = nativeState.hasProperty(BlockStateProperties.WATERLOGGED) && nativeState.getValue(BlockStateProperties.WATERLOGGED);
            if (supported && ((!state.isAir() && state.getFluidState().isEmpty()) || targetWaterlogged || cavity)) {
                previous = entry(level, pos, new ContinuousFluidSolver.State(cavity ? cavityVolume : nativeFluid.getAmount() / 8.0, 0, 0, 0),
                        lava(nativeFluid.getType()), false, nativeFluid.getAmount());
                releasingCavity = cavity;
                importingNative = true;
            }
        }
        // Capacity comes from the cavity for waterlogged water targets, from the pore material for
        // porous blocks, one for blocks the liquid can replace, and zero for sealed blocks; lava
        // is always treated as facing solid material.
        if (previous != null && ((!state.isAir() && state.getFluidState().isEmpty()) || targetWaterlogged)) {
            ContinuousFluidSolver.Material material = previous.lava() ? ContinuousFluidSolver.Material.SOLID : PorousMaterials.of(state);
            double capacity = targetWaterlogged && !previous.lava() ? targetCavity
                    : material.porous() ? material.capacity()
                    : state.canBeReplaced(family(previous.lava())) ? 1 : 0;
            // A target with a cavity must be filled exactly: lava or too little water refuses the
            // replacement, since a waterlogged block cannot hold a part.
            if (targetCavity > ContinuousFluidSolver.EPS && (previous.lava() || previous.volume() + ContinuousFluidSolver.EPS < capacity)) return false;
            // Example: volume 0.75 into soil of capacity 0.3 gives retained 0.3 and overflow 0.45,
            // which must fit in nearby cells before anything changes.
            retained = Math.min(previous.volume(), capacity);
            overflow = previous.volume() - retained;
            if (overflow > ContinuousFluidSolver.EPS) {
                if (displacement(level, pos, previous.lava(), overflow) == null) return false;
                old = level.getBlockState(pos);
            }
        }
        // Sponge placement runs with writing set so blockChanged ignores it; the absorb step at
        // the end handles the sponge's water.
        boolean spongePlacement = state.is(Blocks.SPONGE);
        if (spongePlacement) world.writing = true;
        boolean placed;
        try { placed = operation.getAsBoolean(); }
        finally { if (spongePlacement) world.writing = false; }
        if (!placed) return false;
        // Room is searched again after placement because the operation may have changed nearby
        // blocks; if it no longer fits, the old block is restored quietly and the replacement
        // reports failure.
        if (overflow > ContinuousFluidSolver.EPS) {
            List<Displaced> destinations = displacement(level, pos, previous.lava(), overflow);
            if (destinations == null) {
                world.writing = true;
                try { level.setBlock(pos, old, QUIET); } finally { world.writing = false; }
                return false;
            }
            // The kept share becomes a pore entry unless the new block holds it in a cavity, in
            // which case the model forgets the cell.
            if (retained > 0 && targetCavity <= ContinuousFluidSolver.EPS) store(world, entry(level, pos, new ContinuousFluidSolver.State(retained, 0, 0, 0), previous.lava(), true, 0));
            else remove(world, pos.asLong());
            world.dirty.add(pos.asLong()); world.saved.setDirty();
            WorldGrid grid = new WorldGrid(level, previous.lava());
            for (Displaced target : destinations) {
                ContinuousFluidSolver.State before = grid.state(target.destination());
                grid.write(target.destination(), new ContinuousFluidSolver.State(before.volume() + target.amount(), before.momentumX(), before.momentumY(), before.momentumZ()));
            }
        }
        BlockState actual = level.getBlockState(pos);
        // A waterlogged result holds the water in its block state, so any model entry for the cell
        // is dropped.
        if (targetWaterlogged && previous != null) { remove(world, pos.asLong()); world.dirty.add(pos.asLong()); world.saved.setDirty(); }
        else if (releasingCavity && overflow <= ContinuousFluidSolver.EPS && (actual.isAir() || FiniteLiquids.openLiquid(actual) || actual.getFluidState().isEmpty() && actual.canBeReplaced(Fluids.WATER))) {
            // A replaced waterlogged block releases its whole cavity into the cell.
            WorldGrid grid = new WorldGrid(level, previous.lava());
            // The released cavity volume is written only if the resulting block can hold liquid,
            // and this path returns without the blockChanged call or sponge absorb below.
            ContinuousFluidSolver.Material material = grid.material(cell(pos));
            if (material.capacity() > 0) {
                grid.write(cell(pos), new ContinuousFluidSolver.State(previous.volume(), 0, 0, 0));
                return true;
            }
        } else if (importingNative && overflow <= ContinuousFluidSolver.EPS && retained > ContinuousFluidSolver.EPS && PorousMaterials.of(actual).porous()) {
            store(world, entry(level, pos, new ContinuousFluidSolver.State(retained, 0, 0, 0), false, true, 0));
            world.saved.setDirty(); world.dirty.add(pos.asLong());
        }
        // Runs the normal reconciliation now that writing is false, so neighbours are queued as
        // for any other change.
        blockChanged(level, pos, level.getBlockState(pos));
        if (spongePlacement) FiniteSponge.absorb(level, pos);
        return true;
    }

    /**
     * The displaced liquid is the stored volume, else the open liquid level, else the cavity water
     * of the old block. Room for it is found before the sponge is placed, and placement is refused
     * if there is none. The sponge cell is then recorded as one full unit of pore water before
     * absorb runs.
     */
    private static boolean placeWetSponge(ServerLevel level, BlockPos pos, BooleanSupplier operation) {
        Work world = work(level); BlockState old = level.getBlockState(pos);
        ContinuousFluidData.Entry previous = world.cells.get(pos.asLong());
        boolean isLava = previous != null ? previous.lava() : lava(old.getFluidState().getType());
        double displaced = previous != null ? previous.volume()
                : FiniteLiquids.openLiquid(old) ? old.getFluidState().getAmount() / 8.0 : PorousMaterials.containedWater(level, pos, old);
        List<Displaced> destinations = displaced > ContinuousFluidSolver.EPS ? displacement(level, pos, isLava, displaced) : List.of();
        if (destinations == null) return false;
        world.writing = true; boolean placed;
        try { placed = operation.getAsBoolean(); } finally { world.writing = false; }
        if (!placed) return false;
        WorldGrid grid = new WorldGrid(level, isLava);
        for (Displaced destination : destinations) {
            ContinuousFluidSolver.State before = grid.state(destination.destination());
            grid.write(destination.destination(), new ContinuousFluidSolver.State(before.volume() + destination.amount(), before.momentumX(), before.momentumY(), before.momentumZ()));
        }
        new WorldGrid(level, false).write(cell(pos), new ContinuousFluidSolver.State(1, 0, 0, 0));
        FiniteSponge.absorb(level, pos); return true;
    }

    /**
     * Breadth-first search for room for amount, starting from the six neighbours in the order
     * down, the four horizontals, then up, within Manhattan distance 4 and about 256 visited
     * cells. Only open cells of the family receive liquid and expand the search, so sealed and
     * porous blocks stop it. Example: with 0.45 to place and the cell below at 0.8, that cell
     * takes 0.2 and 0.25 is still to place. Returns null when the whole amount cannot be placed.
     */
    private static List<Displaced> displacement(ServerLevel level, BlockPos source, boolean lava, double amount) {
        WorldGrid grid = new WorldGrid(level, lava);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(); HashSet<BlockPos> visited = new HashSet<>(); ArrayList<Displaced> result = new ArrayList<>();
        visited.add(source);
        Direction[] order = { Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.UP };
        for (Direction direction : order) queue.add(source.relative(direction));
        while (!queue.isEmpty() && visited.size() <= 256) {
            // The source is marked visited at the start, so it never receives its own overflow.
            BlockPos pos = queue.removeFirst(); if (!visited.add(pos) || source.distManhattan(pos) > 4 || !loaded(level, pos)) continue;
            ContinuousFluidSolver.Position at = cell(pos); ContinuousFluidSolver.Material material = grid.material(at);
            if (material.capacity() <= 0 || material.porous()) continue;
            double free = Math.max(0, 1 - grid.state(at).volume()), moved = Math.min(amount, free);
            if (moved > 0) { result.add(new Displaced(at, moved)); amount -= moved; if (amount <= ContinuousFluidSolver.EPS) return result; }
            for (Direction direction : order) queue.addLast(pos.relative(direction));
        }
        return null;
    }

    /**
     * Fluid tick hook. The result tells the caller whether this class handles the tick: false for
     * unsupported fluids, and with liquids off only for cells the model stores. Open liquid blocks
     * the model lacks are imported at their block level and queued. Cells at an unloaded border
     * are ticked again after 40 ticks so they are retried once the neighbour loads.
     */
    public static boolean tick(ServerLevel level, BlockPos pos, Fluid fluid) {
        if (!FiniteLiquids.supported(fluid)) return false;
        if (!enabled(level)) return work(level).cells.containsKey(pos.asLong());
        if (!loaded(level, pos)) return true;
        Work world = work(level); BlockState blockState = level.getBlockState(pos);
        if (FiniteLiquids.openLiquid(blockState)) {
            WorldGrid grid = new WorldGrid(level, lava(fluid)); grid.state(cell(pos));
            if (!world.cells.containsKey(pos.asLong())) { ContinuousFluidSolver.State v = new ContinuousFluidSolver.State(blockState.getFluidState().getAmount() / 8.0, 0, 0, 0); store(world, entry(level, pos, v, lava(fluid), false, blockState.getFluidState().getAmount())); world.dirty.add(pos.asLong()); world.saved.setDirty(); }
            activate(level, pos);
        }
        if (touchesUnloaded(level, pos)) level.scheduleTick(pos, family(lava(fluid)), 40);
        return true;
    }

    private static boolean touchesUnloaded(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) if (!level.isOutsideBuildHeight(pos.relative(direction)) && !loaded(level, pos.relative(direction))) return true;
        return false;
    }

    public static void endTick(ServerLevel level) {
        // With liquids off no solving happens, but existing streams are still served on even ticks
        // so clients receive pending updates and resets.
        if (!enabled(level)) { Work world = WORLDS.get(level); if (world != null && level.getGameTime() % 2 == 0) ServerPerformance.measure(2, () -> send(level, world)); return; }
        Work world = work(level);
        long solveStarted = System.nanoTime();
        int quota = world.budget.quota();
        ArrayList<ContinuousFluidSolver.Position> water = new ArrayList<>(); ArrayList<ContinuousFluidSolver.Position> lavaCells = new ArrayList<>(); HashSet<Long> urgent = new HashSet<>();
        // Each iteration picks a queue from a three-way rotation on (game time + n) mod 3. Slot 0
        // serves the largest falling cell when any exist. Slots 0 and 1 then serve priority, and
        // slot 2 serves background unless background is empty. Example: at game time 10, n = 0
        // gives slot 1 and takes the head of priority if it is non-empty.
        for (int n = 0; n < quota && !world.active.isEmpty(); ++n) {
            int service = Math.floorMod(level.getGameTime() + n, 3);
            boolean falling = !world.falling.isEmpty() && service == 0;
            boolean priority = falling || !world.priority.isEmpty() && (service != 2 || world.background.isEmpty());
            long key = falling ? nextFalling(world) : priority ? world.priority.removeFirst() : world.background.removeFirst();
            // The key leaves every queue before the solve, so writes during the step can queue it
            // again.
            world.active.remove(key); world.priority.remove(key); world.background.remove(key); world.falling.remove(key);
            BlockPos pos = BlockPos.of(key); if (!loaded(level, pos)) continue;
            ContinuousFluidData.Entry stored = world.cells.get(key); BlockState blockState = level.getBlockState(pos);
            boolean isLava = stored != null ? stored.lava() : lava(blockState.getFluidState().getType());
            // Keys that no longer hold stored liquid, show liquid or have porous material are
            // dropped without solving.
            if (stored == null && !(FiniteLiquids.openLiquid(blockState) && FiniteLiquids.supported(blockState.getFluidState().getType())) && !PorousMaterials.of(blockState).porous()) continue;
            // Lava that turns to stone here leaves the solve for this tick.
            if (isLava && cool(level, pos)) continue;
            // Priority cells and their neighbours form the stencil, so solver writes near urgent
            // cells stay urgent.
            if (priority) { urgent.add(key); for (Direction direction : Direction.values()) urgent.add(pos.relative(direction).asLong()); }
            (isLava ? lavaCells : water).add(cell(pos));
        }
        world.priorityStencil = urgent; world.solving = true;
        try {
            // Water and lava are stepped in separate passes with their own grids, since each grid
            // treats the other family's blocks as solid.
            if (!water.isEmpty()) ContinuousFluidSolver.step(new WorldGrid(level, false), water, 0.05);
            if (!lavaCells.isEmpty()) ContinuousFluidSolver.step(new WorldGrid(level, true), lavaCells, 0.05);
        } finally { world.solving = false; world.priorityStencil = Set.of(); }
        // The budget sees the number of cells solved and the nanoseconds spent, which feeds the
        // next tick's quota.
        world.budget.observe(water.size() + lavaCells.size(), System.nanoTime() - solveStarted);
        // Lava cooling queued during the solve runs now, at most 64 cells per tick; the rest waits
        // for later ticks.
        for (int n = 0; n < 64 && !world.reactions.isEmpty(); ++n) { BlockPos pos = BlockPos.of(world.reactions.removeFirst()); if (loaded(level, pos)) cool(level, pos); }
        if (level.getGameTime() % 2 == 0) ServerPerformance.measure(2, () -> send(level, world));
    }

    /**
     * Turns a lava cell that touches open water into stone, and imports unstored lava blocks
     * first. Water below gives stone. Otherwise a full cell gives obsidian and a partial one
     * cobblestone. The lava volume is added to the reacted total and removed from the model before
     * the block is set. Returns false when no loaded neighbour is open water or the cell is not
     * open lava.
     */
    private static boolean cool(ServerLevel level, BlockPos pos) {
        Work world = work(level); ContinuousFluidData.Entry old = world.cells.get(pos.asLong());
        if (old == null) {
            BlockState nativeState = level.getBlockState(pos); FluidState nativeFluid = nativeState.getFluidState();
            if (!FiniteLiquids.openLiquid(nativeState) || !lava(nativeFluid.getType()) || nativeFluid.getAmount() <= 0) return false;
            old = entry(level, pos, new ContinuousFluidSolver.State(nativeFluid.getAmount() / 8.0, 0, 0, 0), true, false, nativeFluid.getAmount());
            store(world, old); world.dirty.add(pos.asLong()); world.saved.setDirty();
        }
        if (!old.lava() || old.porous() || old.volume() <= ContinuousFluidSolver.EPS) return false;
        BlockState crust = null;
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            if (!loaded(level, neighbourPos)) continue;
            BlockState state = level.getBlockState(neighbourPos);
            if (FiniteLiquids.openLiquid(state) && state.getFluidState().getType().isSame(Fluids.WATER)) {
                crust = (direction == Direction.DOWN ? Blocks.STONE : old.volume() >= 1.0 - ContinuousFluidSolver.EPS ? Blocks.OBSIDIAN : Blocks.COBBLESTONE).defaultBlockState();
                break;
            }
        }
        if (crust == null) return false;
        world.reacted += old.volume(); remove(world, pos.asLong()); world.dirty.add(pos.asLong()); world.saved.setDirty();
        world.writing = true; try { level.setBlock(pos, crust, QUIET); } finally { world.writing = false; }
        level.levelEvent(1501, pos, 0); activate(level, pos); return true;
    }

    /**
     * units is the eighth-level count kept with the entry; the dimension is stored as its
     * identifier text.
     */
    private static ContinuousFluidData.Entry entry(ServerLevel level, BlockPos pos, ContinuousFluidSolver.State s, boolean lava, boolean pore, int units) {
        return new ContinuousFluidData.Entry(level.dimension().identifier().toString(), pos.asLong(), s.volume(), s.momentumX(), s.momentumY(), s.momentumZ(), lava, pore, units);
    }

    private static ContinuousFluidSolver.State state(ContinuousFluidData.Entry entry) {
        return new ContinuousFluidSolver.State(entry.volume(), entry.momentumX(), entry.momentumY(), entry.momentumZ());
    }

    /**
     * Volume of the given family at a cell: the stored open volume when the model holds it,
     * otherwise the block's level in eighths. Pore entries and the other family count as zero, and
     * unloaded cells report nothing.
     */
    public static double volume(ServerLevel level, BlockPos pos, FlowingFluid fluid) {
        if (!loaded(level, pos)) return 0;
        ContinuousFluidData.Entry entry = work(level).cells.get(pos.asLong());
        if (entry != null) return entry.lava() == lava(fluid) && !entry.porous() ? entry.volume() : 0;
        BlockState blockState = level.getBlockState(pos);
        return FiniteLiquids.openLiquid(blockState) && blockState.getFluidState().getType().isSame(fluid) ? blockState.getFluidState().getAmount() / 8.0 : 0;
    }

    /** Water held in the pores of the cell at this position. */
    public static double poreWater(ServerLevel level, BlockPos pos) {
        ContinuousFluidData.Entry entry = work(level).cells.get(pos.asLong());
        // A wet sponge the model has not recorded counts as one full unit, matching how
        // replaceBlock and WorldGrid seed it.
        return entry != null ? entry.porous() ? entry.volume() : 0
                : loaded(level, pos) && level.getBlockState(pos).is(Blocks.WET_SPONGE) ? 1 : 0;
    }

    /** Fraction of the cell's pore capacity that holds water. */
    public static double saturation(ServerLevel level, BlockPos pos) {
        if (!loaded(level, pos)) return 0;
        var material = PorousMaterials.of(level.getBlockState(pos));
        // Clamped to 1; for example, 0.15 of pore water in material of capacity 0.3 gives 0.5.
        return material.porous() ? Math.min(1, poreWater(level, pos) / material.capacity()) : 0;
    }

    /** Velocity of a managed liquid cell, or zero. */
    public static Vec3 velocity(ServerLevel level, BlockPos pos) {
        ContinuousFluidData.Entry entry = work(level).cells.get(pos.asLong());
        if (entry == null || entry.porous()) return Vec3.ZERO;
        ContinuousFluidSolver.State s = state(entry);
        // Velocity comes from the State accessors built from the stored volume and momentum; pore
        // entries report zero.
        return new Vec3(s.velocityX(), s.velocityY(), s.velocityZ());
    }

    public static boolean managed(ServerLevel level, BlockPos pos) {
        ContinuousFluidData.Entry entry = work(level).cells.get(pos.asLong());
        return entry != null && !entry.porous();
    }

    /** Stored volume behind the eight-level FluidState, or NaN when the cell is not managed. */
    public static double authoritativeHeight(ServerLevel level, BlockPos pos, FluidState fluid) {
        // Does not create Work, so a query on an idle level leaves no state behind.
        Work world = WORLDS.get(level); if (world == null || !FiniteLiquids.supported(fluid.getType())) return Double.NaN;
        ContinuousFluidData.Entry entry = world.cells.get(pos.asLong());
        return entry != null && !entry.porous() && entry.lava() == lava(fluid.getType()) ? entry.volume() : Double.NaN;
    }

    /**
     * Total liquid in the given cells. Water and lava are both added, and since volume returns
     * zero for the non-matching family each cell contributes once. With includePores it also
     * counts pore water, cavity water and the water equivalent of frozen blocks.
     */
    public static double mass(ServerLevel level, Collection<BlockPos> positions, boolean includePores) {
        double total = 0;
        for (BlockPos pos : positions) {
            total += volume(level, pos, Fluids.WATER) + volume(level, pos, Fluids.LAVA);
            if (!includePores) continue;
            total += poreWater(level, pos);
            if (loaded(level, pos)) {
                BlockState block = level.getBlockState(pos);
                total += PorousMaterials.containedWater(level, pos, block) + FrozenWater.equivalent(block);
            }
        }
        return total;
    }

    /**
     * Solver view of the level for one family: material and state are read from blocks and stored
     * entries, and each write updates the model, rewrites the block and queues the cell and its
     * neighbours.
     */
    public static final class WorldGrid implements ContinuousFluidSolver.Grid {
        private final ServerLevel level;
        private final Work world;
        private final boolean lava;
        public WorldGrid(ServerLevel level, boolean lava) { this.level = level; this.world = work(level); this.lava = lava; }
        /**
         * Unloaded and frozen cells are sealed. Liquid of the grid's family is open and the other
         * family is solid. A non-air block that holds fluid or cannot be replaced by the family is
         * solid, except that dry blocks in the water grid are classified by PorousMaterials. Air
         * and replaceable blocks are open cells of the family.
         */
        @Override public ContinuousFluidSolver.Material material(ContinuousFluidSolver.Position at) {
            BlockPos pos = ContinuousLiquids.pos(at); if (!loaded(level, pos)) return ContinuousFluidSolver.Material.SOLID;
            BlockState block = level.getBlockState(pos); FluidState fluid = block.getFluidState();
            if (FrozenWater.equivalent(block) > 0) return ContinuousFluidSolver.Material.SOLID;
            if (FiniteLiquids.openLiquid(block) && FiniteLiquids.supported(fluid.getType())) return lava(fluid.getType()) == lava ? lava ? ContinuousFluidSolver.Material.LAVA : ContinuousFluidSolver.Material.WATER : ContinuousFluidSolver.Material.SOLID;
            if (!block.isAir() && (!fluid.isEmpty() || !block.canBeReplaced(family(lava)))) return !lava && fluid.isEmpty() ? PorousMaterials.of(block) : ContinuousFluidSolver.Material.SOLID;
            return lava ? ContinuousFluidSolver.Material.LAVA : ContinuousFluidSolver.Material.WATER;
        }
        @Override public ContinuousFluidSolver.State state(ContinuousFluidSolver.Position at) { return state(at, material(at)); }
        /**
         * Stored entries of the family win over block levels. When the material's porosity no
         * longer matches the entry, the volume is kept and momentum is zeroed if the cell is now
         * porous. Unstored porous cells hold water only as a wet sponge.
         */
        @Override public ContinuousFluidSolver.State state(ContinuousFluidSolver.Position at, ContinuousFluidSolver.Material material) {
            BlockPos pos = ContinuousLiquids.pos(at); if (material.capacity() <= 0) return ContinuousFluidSolver.State.EMPTY;
            ContinuousFluidData.Entry entry = world.cells.get(pos.asLong());
            if (entry != null && entry.lava() == lava) {
                if (entry.porous() != material.porous()) return new ContinuousFluidSolver.State(entry.volume(), material.porous() ? 0 : entry.momentumX(), material.porous() ? 0 : entry.momentumY(), material.porous() ? 0 : entry.momentumZ());
                return ContinuousLiquids.state(entry);
            }
            if (material.porous()) return level.getBlockState(pos).is(Blocks.WET_SPONGE) ? new ContinuousFluidSolver.State(1, 0, 0, 0) : ContinuousFluidSolver.State.EMPTY;
            BlockState blockState = level.getBlockState(pos);
            return FiniteLiquids.openLiquid(blockState) && blockState.getFluidState().getType().isSame(family(lava)) ? new ContinuousFluidSolver.State(blockState.getFluidState().getAmount() / 8.0, 0, 0, 0) : ContinuousFluidSolver.State.EMPTY;
        }
        /**
         * Writing to a sealed cell, or more than capacity plus EPS, throws, so callers must read
         * material first.
         */
        @Override public void write(ContinuousFluidSolver.Position at, ContinuousFluidSolver.State next) {
            BlockPos pos = ContinuousLiquids.pos(at);
            ContinuousFluidSolver.Material material = material(at);
            if (material.capacity() <= 0) throw new IllegalStateException("Writing liquid through a sealed boundary");
            if (next.volume() > material.capacity() + ContinuousFluidSolver.EPS) throw new IllegalArgumentException("Liquid exceeds the material's finite capacity");
            // Open cells get ceil(volume*8 - EPS) eighths clamped to 1..8. Example: 0.3 gives
            // ceil(2.4 - EPS) = 3, while 0.125 gives 1 rather than 2 thanks to the EPS. Volumes at
            // or below EPS get 0 units.
            boolean pore = material.porous(); int units = pore || next.volume() <= ContinuousFluidSolver.EPS ? 0 : (int) Math.clamp(Math.ceil(next.volume() * 8 - ContinuousFluidSolver.EPS), 1, 8);
            // Only an exact zero deletes the entry; tiny positive volumes stay stored with zero
            // units.
            if (next.volume() == 0) remove(world, pos.asLong()); else store(world, entry(level, pos, next, lava, pore, units));
            world.dirty.add(pos.asLong()); world.saved.setDirty();
            // Pore cells change blocks only to show wetness: a sponge flips between dry and wet,
            // and farmland moisture follows SoilWaterBalance.moisture.
            if (pore) {
                BlockState old = level.getBlockState(pos);
                if (old.is(Blocks.SPONGE) || old.is(Blocks.WET_SPONGE)) {
                    BlockState visual = (next.volume() > ContinuousFluidSolver.EPS ? Blocks.WET_SPONGE : Blocks.SPONGE).defaultBlockState();
                    if (old != visual) { world.writing = true; try { level.setBlock(pos, visual, QUIET); } finally { world.writing = false; } }
                } else if (old.hasProperty(FarmlandBlock.MOISTURE)) {
                    int moisture = SoilWaterBalance.moisture(next.volume(), material.capacity());
                    if (old.getValue(FarmlandBlock.MOISTURE) != moisture) {
                        world.writing = true; try { level.setBlock(pos, old.setValue(FarmlandBlock.MOISTURE, moisture), QUIET); } finally { world.writing = false; }
                    }
                }
            } else {
                // The last argument of FiniteLiquids.state is set only for a full cell moving down
                // faster than 0.15.
                BlockState old = level.getBlockState(pos); BlockState proxy = FiniteLiquids.state(family(lava), units, next.velocityY() < -0.15 && units == 8);
                // Aquatic plants stay in place while the cell is full.
                if (units == 8 && aquatic(old)) proxy = old;
                // Blocks other than air, liquid or aquatic plants are dropped as items before the
                // liquid takes their place, and plants left unsupported above are then handled.
                if (old != proxy) {
                    if (aquatic(old) || !old.isAir() && !FiniteLiquids.openLiquid(old)) Block.dropResources(old, level, pos);
                    world.writing = true; try { level.setBlock(pos, proxy, QUIET); } finally { world.writing = false; }
                    if (aquatic(old)) retainUnsupportedAquaticAbove(level, pos, world);
                    else if (old.getFluidState().isEmpty() && dryPlant(old)) clearUnsupportedDryPlantsAbove(level, pos, old, world);
                }
            }
            // Water next to lava, or lava itself, queues a cooling check; during a solve it is
            // deferred to reactions.
            if (next.volume() > ContinuousFluidSolver.EPS && !pore) {
                if (lava) queueCooling(level, world, pos);
                else for (Direction direction : Direction.values()) {
                    BlockPos neighbourPos = pos.relative(direction);
                    ContinuousFluidData.Entry neighbour = world.cells.get(neighbourPos.asLong());
                    if (loaded(level, neighbourPos) && (neighbour != null && neighbour.lava() || neighbour == null && lava(level.getFluidState(neighbourPos).getType()))) queueCooling(level, world, neighbourPos);
                }
            }
            // Outside a solve every write is urgent; inside one only writes within the stencil
            // are.
            boolean priority = !world.solving || world.priorityStencil.contains(pos.asLong());
            if (next.volume() > ContinuousFluidSolver.EPS) enqueueMoving(level, world, pos, priority);
            for (Direction direction : Direction.values()) if (loaded(level, pos.relative(direction))) enqueueMoving(level, world, pos.relative(direction), priority);
        }
    }

    private static void queueCooling(ServerLevel level, Work world, BlockPos pos) {
        // During a solve cooling is deferred, so the blocks change only after both passes, and the
        // list is capped at MAX_ACTIVE.
        if (world.solving) { if (world.reactions.size() < MAX_ACTIVE) world.reactions.add(pos.asLong()); }
        else cool(level, pos);
    }

    private static boolean aquatic(BlockState state) {
        return state.is(Blocks.SEAGRASS) || state.is(Blocks.TALL_SEAGRASS) || state.is(Blocks.KELP) || state.is(Blocks.KELP_PLANT) || state.is(Blocks.BUBBLE_COLUMN);
    }

    private static boolean dryPlant(BlockState state) {
        return state.getBlock() instanceof VegetationBlock || state.getBlock() instanceof GrowingPlantBlock;
    }

    /**
     * Walks up to 64 loaded cells above a plant the liquid replaced, clearing each dry plant that
     * cannot survive and stopping at the first that can or that is not a dry plant. The upper half
     * of a double plant whose lower half was just replaced is cleared without drops, so the pair
     * yields its drops once.
     */
    private static void clearUnsupportedDryPlantsAbove(ServerLevel level, BlockPos changed, BlockState replaced, Work world) {
        BlockPos pos = changed.above();
        BlockState previous = replaced;
        for (int step = 0; step < 64 && loaded(level, pos); ++step, pos = pos.above()) {
            BlockState plant = level.getBlockState(pos);
            if (!plant.getFluidState().isEmpty() || !dryPlant(plant) || plant.canSurvive(level, pos)) return;
            boolean paidHalf = previous.getBlock() instanceof DoublePlantBlock && previous.hasProperty(DoublePlantBlock.HALF)
                    && previous.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.LOWER && plant.is(previous.getBlock())
                    && plant.hasProperty(DoublePlantBlock.HALF) && plant.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.UPPER;
            if (!paidHalf) Block.dropResources(plant, level, pos);
            world.writing = true;
            try { level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET); }
            finally { world.writing = false; }
            previous = plant;
        }
    }

    /**
     * An unsupported aquatic plant above a replaced one becomes plain water of the same volume.
     * That is the stored water if there is any, else the plant's own fluid level, with at least
     * one eighth. The water is then written through the grid to sync the model and queue it.
     */
    private static void retainUnsupportedAquaticAbove(ServerLevel level, BlockPos changed, Work world) {
        BlockPos pos = changed.above(); if (!loaded(level, pos)) return;
        BlockState plant = level.getBlockState(pos); if (!aquatic(plant) || plant.canSurvive(level, pos)) return;
        ContinuousFluidData.Entry entry = world.cells.get(pos.asLong());
        ContinuousFluidSolver.State water = entry != null && !entry.lava() ? state(entry)
                : new ContinuousFluidSolver.State(plant.getFluidState().getAmount() / 8.0, 0, 0, 0);
        Block.dropResources(plant, level, pos);
        world.writing = true;
        try {
            level.setBlock(pos, FiniteLiquids.state(Fluids.WATER, (int) Math.clamp(Math.ceil(water.volume() * 8), 1, 8), false), QUIET);
        } finally { world.writing = false; }
        new WorldGrid(level, false).write(cell(pos), water);
    }

    /**
     * Melts the expected frozen block into its water equivalent, or records the
     * water as evaporated where water evaporates.
     */
    public static boolean meltFrozen(ServerLevel level, BlockPos pos, BlockState expected, double amount) {
        // Melts only when the block is still exactly the expected state and amount equals its
        // water equivalent, so a stale or mismatched request does nothing.
        if (!enabled(level) || !loaded(level, pos) || level.getBlockState(pos) != expected) return false;
        if (amount != FrozenWater.equivalent(expected) || amount <= 0) return false;
        Work world = work(level); world.writing = true; boolean changed;
        try { changed = level.setBlock(pos, Blocks.AIR.defaultBlockState(), QUIET); }
        finally { world.writing = false; }
        if (!changed) return false;
        // Where the environment says water evaporates, the melt is only counted as evaporation;
        // otherwise it becomes liquid in the freed cell.
        if (level.environmentAttributes().getValue(EnvironmentAttributes.WATER_EVAPORATES, pos)) world.saved.recordEvaporation(level, amount);
        else new WorldGrid(level, false).write(cell(pos), new ContinuousFluidSolver.State(amount, 0, 0, 0));
        BlockState actual = level.getBlockState(pos);
        // Each loaded neighbour gets a shape update and a neighbour notification from this cell.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            if (!loaded(level, neighbour)) continue;
            BlockState old = level.getBlockState(neighbour);
            BlockState updated = old.updateShape(level, level, neighbour, direction.getOpposite(), pos, actual, level.getRandom());
            Block.updateOrDestroy(old, updated, level, neighbour, QUIET);
            level.neighborChanged(neighbour, expected.getBlock(), null);
        }
        activate(level, pos); return true;
    }

    /** Spreads one container of liquid over the cells around the target. */
    public static boolean pour(ServerLevel level, BlockPos pos, FlowingFluid fluid) {
        // Pours exactly one unit of the family near the target. Cells are found first, and nothing
        // is written unless all of it fits.
        WorldGrid grid = new WorldGrid(level, lava(fluid));
        List<Displaced> destinations = pourDestinations(level, pos, grid); if (destinations == null) return false;
        for (Displaced target : destinations) {
            ContinuousFluidSolver.State s = grid.state(target.destination());
            grid.write(target.destination(), new ContinuousFluidSolver.State(s.volume() + target.amount(), s.momentumX(), s.momentumY(), s.momentumZ()));
        }
        activate(level, pos); return true;
    }

    /** Waterlogs a dry block and spills what its cavity cannot hold. */
    public static boolean pourCavity(ServerLevel level, BlockPos pos, BlockState block) {
        // Only enabled, loaded blocks with a dry waterlogged property qualify, and their cavity
        // must hold more than EPS.
        if (!enabled(level) || !loaded(level, pos) || !block.hasProperty(BlockStateProperties.WATERLOGGED)
                || block.getValue(BlockStateProperties.WATERLOGGED)) return false;
        double capacity = PorousMaterials.cavityCapacity(level, pos, block); if (capacity <= ContinuousFluidSolver.EPS) return false;
        // Of the one unit poured, what the cavity cannot hold spills nearby. For example, a cavity
        // of 0.4 needs room for 0.6, and the pour is refused when displacement cannot find it.
        List<Displaced> spill = 1 - capacity > ContinuousFluidSolver.EPS ? displacement(level, pos, false, 1 - capacity) : List.of();
        if (spill == null) return false;
        Work world = work(level); world.writing = true; boolean placed;
        try { placed = level.setBlock(pos, block.setValue(BlockStateProperties.WATERLOGGED, true), QUIET); }
        finally { world.writing = false; }
        if (!placed) return false;
        WorldGrid grid = new WorldGrid(level, false);
        for (Displaced target : spill) {
            ContinuousFluidSolver.State before = grid.state(target.destination());
            grid.write(target.destination(), new ContinuousFluidSolver.State(before.volume() + target.amount(), before.momentumX(), before.momentumY(), before.momentumZ()));
        }
        activate(level, pos);
        return true;
    }

    /** Drains a full waterlogged cavity and returns a water bucket. */
    public static ItemStack pickupCavity(ServerLevel level, BlockPos pos, BlockState block) {
        // Returns null with liquids off, and the empty stack when the cavity is less than full.
        if (!enabled(level)) return null; double volume = PorousMaterials.containedWater(level, pos, block);
        if (volume < 1 - ContinuousFluidSolver.EPS) return ItemStack.EMPTY;
        Work world = work(level); world.writing = true; boolean removed;
        try {
            BlockState dry = block.setValue(BlockStateProperties.WATERLOGGED, false);
            removed = level.setBlock(pos, dry, Block.UPDATE_ALL);
            // A block that cannot stand once dry is destroyed with drops, still inside the writing
            // window.
            if (removed && !dry.canSurvive(level, pos)) level.destroyBlock(pos, true);
        } finally { world.writing = false; }
        return removed ? new ItemStack(Items.WATER_BUCKET) : ItemStack.EMPTY;
    }

    /**
     * Finds room for one unit in two breadth-first phases within Manhattan distance 4 of an open
     * source, sharing about 256 visited cells. Phase 0 never rises above the source's height, so
     * liquid first fills down and sideways. Phase 1 seeds the cells above every reachable cell,
     * letting it stack upward. Example: a source at 0.6 takes 0.4 and the remaining 0.6 goes to
     * later cells. Returns null if the unit does not fit.
     */
    private static List<Displaced> pourDestinations(ServerLevel level, BlockPos source, WorldGrid grid) {
        ContinuousFluidSolver.Material sourceMaterial = grid.material(cell(source)); if (sourceMaterial.capacity() <= 0 || sourceMaterial.porous()) return null;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(); HashSet<BlockPos> visited = new HashSet<>();
        ArrayList<BlockPos> reachable = new ArrayList<>(); ArrayList<Displaced> result = new ArrayList<>();
        Direction[] order = { Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.UP };
        double remaining = 1; queue.add(source);
        for (int phase = 0; phase < 2; ++phase) {
            if (phase == 1) for (BlockPos at : reachable) queue.addLast(at.above());
            while (!queue.isEmpty() && visited.size() < 256) {
                BlockPos pos = queue.removeFirst();
                // The height test comes before visited.add, so cells skipped in phase 0 for being
                // too high can still be visited in phase 1.
                if (source.distManhattan(pos) > 4 || phase == 0 && pos.getY() > source.getY() || !loaded(level, pos) || !visited.add(pos)) continue;
                ContinuousFluidSolver.Position at = cell(pos);
                ContinuousFluidSolver.Material material = grid.material(at);
                if (material.capacity() <= 0 || material.porous()) continue;
                if (phase == 0) reachable.add(pos);
                ContinuousFluidSolver.State before = grid.state(at);
                double amount = Math.min(remaining, Math.max(0, 1 - before.volume()));
                // amount equals remaining whenever enough room is free, so remaining reaches
                // exactly zero and the equality test ends the search.
                if (amount > 0) { result.add(new Displaced(at, amount)); remaining -= amount; if (remaining == 0) return result; }
                for (Direction direction : order) queue.addLast(pos.relative(direction));
            }
        }
        return null;
    }

    /** Takes one full bucket of liquid from a full liquid cell. */
    public static ItemStack pickup(ServerLevel level, BlockPos pos) {
        // null means the model does not hold the cell; an empty stack means it holds pore water or
        // less than a full unit.
        Work world = work(level); ContinuousFluidData.Entry entry = world.cells.get(pos.asLong()); if (entry == null) return null;
        if (entry.porous() || entry.volume() < 1 - ContinuousFluidSolver.EPS) return ItemStack.EMPTY;
        // Writing the empty state deletes the entry and rewrites the block with no liquid.
        new WorldGrid(level, entry.lava()).write(cell(pos), ContinuousFluidSolver.State.EMPTY); activate(level, pos);
        return new ItemStack(entry.lava() ? Items.LAVA_BUCKET : Items.WATER_BUCKET);
    }

    /** Add only water that the groundwater gradient can move into the target cell. */
    public static void addSpring(ServerLevel level, BlockPos pos, double amount) {
        if (!enabled(level) || !loaded(level, pos) || !Double.isFinite(amount) || amount <= 0) return;
        WorldGrid grid = new WorldGrid(level, false); ContinuousFluidSolver.Position origin = cell(pos);
        ContinuousFluidSolver.Material material = grid.material(origin);
        if (material.capacity() <= 0 || material.porous()) return;
        ContinuousFluidSolver.State target = grid.state(origin); double room = Math.min(amount, Math.max(0, material.capacity() - target.volume()));
        for (Direction direction : Direction.values()) {
            if (room <= ContinuousFluidSolver.EPS) break; BlockPos neighbourPos = pos.relative(direction); if (!loaded(level, neighbourPos)) continue;
            ContinuousFluidSolver.Position donor = cell(neighbourPos); ContinuousFluidSolver.Material soil = grid.material(donor);
            if (soil.capacity() <= 0) continue; ContinuousFluidSolver.State before = grid.state(donor); if (before.volume() <= ContinuousFluidSolver.EPS) continue;
            double head = neighbourPos.getY() + before.volume() / soil.capacity() - (pos.getY() + target.volume());
            if (head <= ContinuousFluidSolver.EPS) continue; double conductance = soil.porous() ? soil.conductivity() : 1;
            double moved = Math.min(room, Math.min(before.volume(), conductance * head)); if (moved <= ContinuousFluidSolver.EPS) continue;
            // The donor keeps momentum in proportion to the volume it keeps, and the moved water
            // carries the donor's velocity into the target.
            double retained = (before.volume() - moved) / before.volume();
            grid.write(donor, new ContinuousFluidSolver.State(before.volume() - moved, before.momentumX() * retained, before.momentumY() * retained, before.momentumZ() * retained));
            target = new ContinuousFluidSolver.State(target.volume() + moved,
                    target.momentumX() + moved * before.velocityX(), target.momentumY() + moved * before.velocityY(),
                    target.momentumZ() + moved * before.velocityZ());
            grid.write(origin, target); room -= moved;
        }
        activate(level, pos);
    }

    public static boolean farmlandTick(ServerLevel level, BlockPos pos, BlockState state) {
        // The passed state is checked and then read again from the level, so a block that stopped
        // being farmland is left alone.
        if (!enabled(level) || !loaded(level, pos) || !state.hasProperty(FarmlandBlock.MOISTURE)) return false;
        state = level.getBlockState(pos); if (!state.hasProperty(FarmlandBlock.MOISTURE)) return false;
        BlockPos above = pos.above(); if (!loaded(level, above)) return true;
        ContinuousFluidSolver.Material soil = PorousMaterials.of(state); if (!soil.porous()) return false;
        Work world = work(level);
        // Farmland the model has not seen is seeded from its moisture level, as capacity times
        // moisture over 7; for example, capacity 0.3 at moisture 7 gives 0.3.
        if (!world.cells.containsKey(pos.asLong()) && state.getValue(FarmlandBlock.MOISTURE) > 0) new WorldGrid(level, false).write(cell(pos), new ContinuousFluidSolver.State(soil.capacity() * state.getValue(FarmlandBlock.MOISTURE) / 7.0, 0, 0, 0));
        // Rain counts only where it is raining above the block and the biome precipitates rain
        // there, not snow.
        boolean rain = level.isRainingAt(above) && level.getBiome(above).value().getPrecipitationAt(above, level.getSeaLevel()) == Biome.Precipitation.RAIN;
        boolean cropped = level.getBlockState(above).is(BlockTags.MAINTAINS_FARMLAND);
        SoilWaterBalance.Result result = SoilWaterBalance.advance(poreWater(level, pos), soil.capacity(), rain ? SoilWaterBalance.RAIN_PER_TICK : 0, cropped ? SoilWaterBalance.CROP_USE : SoilWaterBalance.BARE_USE);
        new WorldGrid(level, false).write(cell(pos), new ContinuousFluidSolver.State(result.remaining(), 0, 0, 0));
        work(level).saved.recordSoilWater(level, result.received(), result.consumed());
        // Dry farmland with no crop above reverts to its base block.
        if (result.moisture() == 0 && !cropped) ((FarmlandBlock) state.getBlock()).turnToBaseBlock(null, level.getBlockState(pos), level, pos);
        return true;
    }

    /**
     * These return totals from the saved water budget, or the running totals kept in Work.
     */
    public static double rainInput(ServerLevel level) { return work(level).saved.waterBudget(level).rainInput(); }
    public static double soilWaterConsumed(ServerLevel level) { return work(level).saved.waterBudget(level).soilConsumption(); }
    public static double evaporatedWater(ServerLevel level) { return work(level).saved.waterBudget(level).evaporation(); }
    public static double springInput(ServerLevel level) { return work(level).springInput; }
    public static double reactedVolume(ServerLevel level) { return work(level).reacted; }
    public static int workQuota(ServerLevel level) { Work world = WORLDS.get(level); return world == null ? 0 : world.budget.quota(); }
    public static int queuedCells(ServerLevel level) { Work world = WORLDS.get(level); return world == null ? 0 : world.active.size(); }
    public static String diagnostics(ServerLevel level) {
        Work world = WORLDS.get(level);
        return world == null ? "inactive" : "quota=" + world.budget.quota() + ", active=" + world.active.size()
                + ", falling=" + world.falling.size() + ", priority=" + world.priority.size()
                + ", saved=" + world.cells.size() + ", reactions=" + world.reactions.size();
    }

    private static boolean near(ServerPlayer player, BlockPos pos) {
        // A box test rather than a sphere: 64 blocks horizontally and 48 vertically from the
        // player's exact position.
        return Math.abs(player.getX() - pos.getX()) <= NETWORK_RADIUS && Math.abs(player.getY() - pos.getY()) <= 48 && Math.abs(player.getZ() - pos.getZ()) <= NETWORK_RADIUS;
    }
    private record Selection(long key, double distance, boolean porous) {}

    private static void deselect(PlayerStream stream, long key) {
        Selection previous = stream.selected.remove(key); if (previous == null) return;
        // Keeps the per-kind counts in step with the selected map; unselected keys are ignored.
        if (previous.porous) stream.soilCount--; else stream.freeCount--;
    }

    /**
     * Full open cells and pore cells are sent only if some loaded neighbour is not a solid-render
     * block. For full open cells, a same-family liquid neighbour counts only when it is partial.
     * Partial cells are always exposed. Unloaded neighbours never expose a cell.
     */
    private static boolean exposed(ServerLevel level, BlockPos pos, ContinuousFluidData.Entry entry) {
        if (entry.porous() || entry.volume() >= 1 - ContinuousFluidSolver.EPS) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                if (!loaded(level, neighbourPos)) continue;
                BlockState neighbour = level.getBlockState(neighbourPos);
                if (!entry.porous() && FiniteLiquids.openLiquid(neighbour) && neighbour.getFluidState().getType().isSame(family(entry.lava()))) {
                    ContinuousFluidData.Entry other = work(level).cells.get(neighbourPos.asLong());
                    if (other != null && !other.porous() && other.volume() < 1 - ContinuousFluidSolver.EPS
                            || other == null && neighbour.getFluidState().getAmount() < 8) return true;
                    continue;
                }
                if (!neighbour.isSolidRender()) return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Adds the cell to the player's selection, or removes it when it is gone, unloaded or hidden.
     * A selected cell of the same kind stays as it was. Past the per-kind cap, the new cell
     * replaces the farthest only if it is strictly closer to the stream origin. With queueRemoval
     * the evicted key is queued so the client hears it is gone.
     */
    private static boolean select(ServerLevel level, PlayerStream stream, BlockPos pos,
                                  ContinuousFluidData.Entry entry, boolean queueRemoval) {
        long key = pos.asLong(); Selection previous = stream.selected.get(key);
        if (entry == null || !loaded(level, pos) || !exposed(level, pos, entry)) { deselect(stream, key); return false; }
        if (previous != null && previous.porous == entry.porous()) return true;
        if (previous != null) deselect(stream, key);
        PriorityQueue<Selection> queue = entry.porous() ? stream.soil : stream.free;
        while (!queue.isEmpty() && stream.selected.get(queue.peek().key) != queue.peek()) queue.remove();
        double distance = stream.origin.distSqr(pos); int count = entry.porous() ? stream.soilCount : stream.freeCount;
        int limit = entry.porous() ? MAX_STREAM_SOIL : MAX_STREAM_FREE;
        if (count >= limit) {
            Selection farthest = queue.peek(); if (farthest == null || distance >= farthest.distance()) return false;
            queue.remove(); deselect(stream, farthest.key);
            if (queueRemoval) stream.pending.add(farthest.key);
        }
        Selection selected = new Selection(key, distance, entry.porous());
        stream.selected.put(key, selected); queue.add(selected);
        if (entry.porous()) stream.soilCount++; else stream.freeCount++;
        return true;
    }

    /**
     * Sends each player one fluid packet and, if supported, one soil packet per call. Streams are
     * rebuilt from scratch when new, after moving more than 32 blocks (distSqr over 1024) from the
     * origin, or every 200 ticks. Otherwise only dirty cells are re-examined. dirty is cleared
     * once after all players are served, and streams of players no longer in the level are
     * dropped.
     */
    private static void send(ServerLevel level, Work world) {
        world.revision++;
        for (ServerPlayer player : level.players()) {
            // Skip players whose client cannot receive the snapshot channel.
            if (!ServerPlayNetworking.canSend(player, FluidSnapshotPayload.TYPE)) continue;
            PlayerStream stream = world.players.computeIfAbsent(player.getUUID(), ignored -> new PlayerStream());
            if (stream.origin == null || stream.origin.distSqr(player.blockPosition()) > 1024 || level.getGameTime() >= stream.nextReset) {
                stream.origin = player.blockPosition();
                stream.nextReset = level.getGameTime() + 200;
                stream.resetting = true; stream.known.clear(); stream.snapshot.clear(); stream.pending.clear();
                stream.selected.clear(); stream.free.clear(); stream.soil.clear();
                stream.soilCount = 0; stream.freeCount = 0;
                // The reset scans the chunks under the streaming box nearest first, so the
                // candidate cap cuts off the far ones.
                int minX = (player.getBlockX() - NETWORK_RADIUS) >> 4, maxX = (player.getBlockX() + NETWORK_RADIUS) >> 4;
                int minZ = (player.getBlockZ() - NETWORK_RADIUS) >> 4, maxZ = (player.getBlockZ() + NETWORK_RADIUS) >> 4;
                ArrayList<ChunkPos> chunks = new ArrayList<>();
                for (int cx = minX; cx <= maxX; ++cx) for (int cz = minZ; cz <= maxZ; ++cz) chunks.add(new ChunkPos(cx, cz));
                chunks.sort(Comparator.comparingDouble(chunk -> stream.origin.distSqr(new BlockPos(chunk.getMinBlockX() + 8, stream.origin.getY(), chunk.getMinBlockZ() + 8))));
                int candidates = 0;
                chunkLoop:
                for (ChunkPos chunk : chunks) {
                    LinkedHashSet<Long> keys = world.chunkCells.get(chunk.pack()); if (keys == null) continue;
                    for (long key : keys) {
                        if (++candidates > MAX_SNAPSHOT_CANDIDATES) break chunkLoop;
                        BlockPos pos = BlockPos.of(key); if (!near(player, pos)) continue;
                        select(level, stream, pos, world.cells.get(key), false);
                    }
                }
                // The snapshot sends selected cells nearest first.
                stream.selected.values().stream().sorted(Comparator.comparingDouble(Selection::distance)).map(Selection::key).forEach(stream.snapshot::addLast);
            }
            // A dirty cell out of range is deselected, and it is queued if the client still knows
            // it, so the client receives a zero for it.
            for (long key : world.dirty) {
                BlockPos pos = BlockPos.of(key); boolean nearby = near(player, pos); if (!nearby) deselect(stream, key);
                boolean selected = nearby && select(level, stream, pos, world.cells.get(key), true);
                if (selected || stream.known.contains(key)) stream.pending.add(key);
            }
            ArrayList<FluidSnapshotPayload.Cell> cells = new ArrayList<>(); ArrayList<SoilMoisturePayload.Cell> soils = new ArrayList<>();
            // Each key taken counts toward PACKET_CELLS, even when it is skipped as neither
            // visible nor known.
            for (int n = 0; n < PACKET_CELLS && (stream.resetting || !stream.snapshot.isEmpty() || !stream.pending.isEmpty()) && (!stream.snapshot.isEmpty() || !stream.pending.isEmpty()); ++n) {
                long key = !stream.snapshot.isEmpty() ? stream.snapshot.removeFirst() : stream.pending.removeFirst(); BlockPos pos = BlockPos.of(key);
                ContinuousFluidData.Entry entry = world.cells.get(key); boolean visible = loaded(level, pos) && near(player, pos) && stream.selected.containsKey(key);
                boolean known = stream.known.contains(key);
                if (!visible && !known) continue;
                // A vanished or no-longer-visible cell is sent as zero in both payloads and
                // forgotten, so the client clears its copy.
                if (entry == null || !visible) { cells.add(new FluidSnapshotPayload.Cell(pos, 0, 0, 0, 0, false)); soils.add(new SoilMoisturePayload.Cell(pos, 0, 0)); stream.known.remove(key); continue; }
                stream.known.add(key);
                if (entry.porous()) {
                    var material = PorousMaterials.of(level.getBlockState(pos));
                    // Soil cells report saturation clamped to 1 and their raw volume; the capacity
                    // floor of EPS avoids division by zero.
                    soils.add(new SoilMoisturePayload.Cell(pos, (float) Math.min(1, entry.volume() / Math.max(ContinuousFluidSolver.EPS, material.capacity())), (float) entry.volume()));
                    cells.add(new FluidSnapshotPayload.Cell(pos, 0, 0, 0, 0, false));
                } else {
                    ContinuousFluidSolver.State s = state(entry);
                    cells.add(new FluidSnapshotPayload.Cell(pos, (float) Math.min(1, s.volume()), (float) s.velocityX(), (float) s.velocityY(), (float) s.velocityZ(), entry.lava()));
                    soils.add(new SoilMoisturePayload.Cell(pos, 0, 0));
                }
            }
            boolean reset = stream.resetting; stream.resetting = false;
            // A reset packet goes out even when empty, because the reset flag alone tells the
            // client to drop its previous state.
            if (reset || !cells.isEmpty()) ServerPlayNetworking.send(player, new FluidSnapshotPayload(level.dimension().identifier(), world.revision, reset, cells));
            if (ServerPlayNetworking.canSend(player, SoilMoisturePayload.TYPE)) {
                // An empty reset is still an authoritative full replacement.
                if (reset || !soils.isEmpty()) ServerPlayNetworking.send(player, new SoilMoisturePayload(level.dimension().identifier(), world.revision, reset, soils));
            }
        }
        world.dirty.clear();
        HashSet<UUID> connected = new HashSet<>(); for (ServerPlayer player : level.players()) connected.add(player.getUUID());
        world.players.keySet().retainAll(connected);
    }

    private ContinuousLiquids() {}
}
