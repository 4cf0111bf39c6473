/*
 * Turns server fluid snapshots, soil moisture packets and native block changes into smoothed
 * liquid surfaces and wet-soil overlays drawn over the level. Packet receivers and observeBlock
 * fill the authoritative cell map and the bridge map with timed Transitions; the end-of-tick hook
 * prunes stale bridges, and the end-of-extraction hook turns both maps into one immutable Frame of
 * Visual cells plus their native boundary neighbours. draw then reads the latest Frame, sorts
 * airborne columns into free bodies, reconstructs jets and pools for the other cells, and emits
 * every quad into one staged vertex buffer drawn in a single indexed pass. A change of client
 * level or a disconnect clears all shared state through reset. Volatile fields publish whole
 * immutable snapshots to readers, and a failed draw sets failed, after which native fluid geometry
 * is rebuilt.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.worldgen.hydrology.FiniteLiquids;
import com.cytelor.terrarealis.worldgen.hydrology.FluidHeightBridge;
import com.cytelor.terrarealis.worldgen.hydrology.FluidSnapshotPayload;
import com.cytelor.terrarealis.worldgen.hydrology.PorousMaterials;
import com.cytelor.terrarealis.worldgen.hydrology.SoilMoisturePayload;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.slf4j.LoggerFactory;

/** Smooth client-only renderer with no second simulation and no fluid writes; the server payload remains authoritative. */
public final class ContinuousFluidRenderer {
    /** Largest authoritative cell set retained on the client. */
    public static final int MAX_VISIBLE_FLUID_CELLS = 8_192;
    /**
     * Soil moisture entries kept after trimming; the farthest from the player are dropped first.
     */
    public static final int MAX_WET_MATERIALS = 4_096;
    /**
     * Cap on bridge transitions; observeBlock evicts the farthest one and accept trims to this
     * size.
     */
    public static final int MAX_LIVE_BRIDGES = 8_192;

    /**
     * Authoritative transitions keyed by BlockPos.asLong, written only by accept and cleared by
     * reset; a plain HashMap, so it is read from the same callbacks that write it.
     */
    private static final Map<Long, Transition> cells = new HashMap<>();
    /**
     * Transitions built from native block changes, or kept when the server drops or resets a cell,
     * so a surface stays drawn between server updates.
     */
    private static final Map<Long, Transition> bridges = new HashMap<>();
    /**
     * Concurrent mirror of the bridge keys that replacesNative can read; every removal from
     * bridges is paired with a removal here, and accept realigns it with retainAll.
     */
    private static final Set<Long> bridgeOwned = ConcurrentHashMap.newKeySet();
    /**
     * Running totals fed by recordNativeMesh; reset clears them.
     */
    private static final LongAdder nativeMeshed = new LongAdder();
    private static final LongAdder nativeSuppressed = new LongAdder();
    /** Per-position native mesh counters inside the watched probe region. */
    private static final Map<Long, LongAdder> watchedMeshed = new ConcurrentHashMap<>();
    /**
     * Suppressed-mesh counts per position, filled only while a probe region is set.
     */
    private static final Map<Long, LongAdder> watchedSuppressed = new ConcurrentHashMap<>();
    /** Per-position counts of quads emitted inside the watched probe region. */
    private static final Map<Long, LongAdder> watchedOpticalQuads = new ConcurrentHashMap<>();
    /**
     * Inclusive watched box; null turns the per-position counters off.
     */
    private static volatile ProbeRegion probeRegion;
    /**
     * Latest soil cell per position; entries with zero water volume are removed rather than
     * stored.
     */
    private static final Map<Long, SoilMoisturePayload.Cell> soil = new HashMap<>();
    /**
     * Immutable copy of the authoritative keys, replaced as a whole after each packet so readers
     * never see a partly updated set.
     */
    private static volatile Set<Long> managed = Set.of();
    /**
     * Immutable copy of the newest target samples (not the interpolated values), replaced together
     * with managed.
     */
    private static volatile Map<Long, FluidSnapshotPayload.Cell> authoritative = Map.of();
    /**
     * Level that all cached state belongs to; any mismatch with the client's level triggers reset
     * before the state is used.
     */
    private static volatile ClientLevel owner;
    /**
     * Boundary neighbours from the last extraction, reused while level, game tick,
     * boundaryRevision and visible key set are all unchanged.
     */
    private static BoundaryCache boundaryCache;
    /**
     * Bumped by each observed block change and each accepted fluid packet, which forces the
     * boundary scan to run again.
     */
    private static long boundaryRevision;
    /**
     * Starts at -1 so the first packet is taken; a packet with the same revision as the last one
     * is still applied, only lower ones are dropped.
     */
    private static long revision = -1;
    private static long soilRevision = -1;
    /**
     * Latest extraction result read by draw; null when the renderer is off, failed or owned by
     * another level.
     */
    private static volatile Frame frame;
    /**
     * Set when draw throws; cleared only by reset, and while set the tick hook sees the renderer
     * as disabled.
     */
    private static volatile boolean failed;
    /**
     * Enabled state seen on the previous tick, so a toggle triggers exactly one full section
     * rebuild.
     */
    private static boolean previousEnabled;
    /**
     * Created on first draw with an 8 MiB staging size and released by close.
     */
    private static StagedVertexBuffer buffer;
    /**
     * Built lazily by pipeline() and kept for the rest of the session.
     */
    private static RenderPipeline pipeline;
    private static final WaterOpticsPass optics = new WaterOpticsPass();
    private static volatile long drawnFrames;
    private static volatile int renderedCells;
    private static volatile int wetMaterials;
    /**
     * Geometry memo tagged with the Frame it was built from; reused only while draw sees that same
     * Frame instance.
     */
    private static volatile Geometry geometryFrame;

    /** Number of frames in which the continuous overlay was drawn. */
    public static long drawnFrames() {
        return drawnFrames;
    }

    /** Slowest reflection time reported by the optics pass. */
    public static double reflectionMaxMillis() {
        return optics.reflectionMaxMillis();
    }

    /** Reflection generation reported by the optics pass. */
    public static long reflectionGeneration() {
        return optics.reflectionGeneration();
    }

    /** Number of fluid cells drawn in the last frame. */
    public static int renderedCells() {
        return renderedCells;
    }

    /** Size of the authoritative client working set. */
    public static int managedCells() {
        return managed.size();
    }

    /** Number of wet material overlays drawn in the last frame. */
    public static int wetMaterials() {
        return wetMaterials;
    }

    /** Frames completed by the optics pass. */
    public static long opticalFrames() {
        return optics.frames();
    }

    /** Whether the optics pass is ready and rendering has not failed. */
    public static boolean opticalReady() {
        return !failed && optics.ready();
    }

    /** Current interpolated volume of an authoritative cell, or zero. */
    public static double sampleVolume(BlockPos pos) {
        // Reads only authoritative cells, not bridges, and evaluates the transition at the current
        // time.
        Transition c = cells.get(pos.asLong());
        return c == null ? 0.0D : c.volume(System.nanoTime());
    }

    /** Authoritative volume when the payload holds a sample of the same liquid; otherwise the native value. */
    public static double cornerVolume(BlockPos pos, boolean lava, double nativeVolume) {
        // Uses the newest target sample, not the interpolated volume, and falls back when the
        // stored liquid kind differs.
        FluidSnapshotPayload.Cell sample = authoritative.get(pos.asLong());
        return sample != null && sample.lava() == lava ? sample.volume() : nativeVolume;
    }

    /** Captures all nine neighbour lookups under one map snapshot so a payload cannot half-mix local corner samples. */
    static double[] cornerVolumeSnapshot(BlockPos pos, boolean lava, double[] nativeVolumes) {
        // Samples are ordered dx-major: index (dx + 1) * 3 + (dz + 1), so index 4 is the centre
        // and index 1 is (-1, 0). The map is read once into a local so every lookup sees the same
        // snapshot even if accept publishes a new one.
        if (nativeVolumes.length != 9) throw new IllegalArgumentException("A corner stencil needs nine samples");
        Map<Long, FluidSnapshotPayload.Cell> snapshot = authoritative;
        double[] result = nativeVolumes.clone();
        int i = 0;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++, i++) {
            FluidSnapshotPayload.Cell sample = snapshot.get(pos.offset(dx, 0, dz).asLong());
            // Non-finite native samples are kept as they are.
            if (Double.isFinite(result[i]) && sample != null && sample.lava() == lava) result[i] = sample.volume();
        }
        return result;
    }

    /** Corner heights of the rendered pool surface at a position, or null when nothing is rendered there. */
    public static double[] surfaceBoundary(BlockPos pos) {
        // Reads the volatile frame once so the lookup and the boundary work use the same Frame.
        Frame f = frame;
        Visual c = f == null ? null : f.cells().get(pos.asLong());
        return c == null ? null : poolBoundary(f, c);
    }

    /** Authoritative height for the owning level; NaN when no matching sample exists. */
    public static double sampleHeight(BlockGetter level, BlockPos pos, FluidState fluid) {
        // Heights are served only for the exact level instance the state belongs to; a sample
        // whose lava flag disagrees with the asked fluid's tag is treated as missing.
        if (level != owner) return Double.NaN;
        FluidSnapshotPayload.Cell c = authoritative.get(pos.asLong());
        return c != null && fluid.is(c.lava() ? FluidTags.LAVA : FluidTags.WATER) ? c.volume() : Double.NaN;
    }

    /** Whether rendering failed and native geometry was restored. */
    public static boolean failed() {
        return failed;
    }

    /** Whether this renderer owns the replacement for the native fluid at a position. */
    public static boolean replacesNative(BlockPos pos) {
        // Native geometry is replaced only while enabled, not failed, and the position is either
        // authoritative or bridged.
        return !failed && TerraRealisConfig.get().superficieAcquaDinamica
                && (managed.contains(pos.asLong()) || bridgeOwned.contains(pos.asLong()));
    }

    /** Native fluid mesh counters, overall and inside the watched probe region. */
    public static long nativeFluidMeshedCells() { return nativeMeshed.sum(); }
    public static long nativeFluidSuppressedCells() { return nativeSuppressed.sum(); }
    /**
     * Positions outside the probe region or never meshed report zero.
     */
    public static long nativeFluidMeshedCells(BlockPos pos) {
        LongAdder n = watchedMeshed.get(pos.asLong()); return n == null ? 0 : n.sum();
    }
    public static long nativeFluidSuppressedCells(BlockPos pos) {
        LongAdder n = watchedSuppressed.get(pos.asLong()); return n == null ? 0 : n.sum();
    }
    public static void watchNativeFluidRegion(BlockPos min, BlockPos max) {
        // Counts blocks in the inclusive box; from (0,0,0) to (63,63,63) gives 262,144 and is
        // accepted, while a count of zero or less or anything above that is rejected. Counters are
        // cleared before the new region is published so old counts never mix in.
        long count = (long) (max.getX() - min.getX() + 1) * (max.getY() - min.getY() + 1)
                * (max.getZ() - min.getZ() + 1);
        if (count <= 0 || count > 262_144L) throw new IllegalArgumentException("Native fluid probe must be bounded");
        watchedMeshed.clear(); watchedSuppressed.clear(); watchedOpticalQuads.clear();
        probeRegion = new ProbeRegion(min.immutable(), max.immutable());
    }

    /** Quads emitted at a position inside the watched probe region. */
    public static long opticalQuads(BlockPos pos) {
        LongAdder count = watchedOpticalQuads.get(pos.asLong()); return count == null ? 0 : count.sum();
    }

    /**
     * The global counter is always incremented; the per-position one only inside the current probe
     * region, read once into a local.
     */
    public static void recordNativeMesh(BlockPos pos, boolean suppressed) {
        (suppressed ? nativeSuppressed : nativeMeshed).increment();
        ProbeRegion region = probeRegion;
        if (region != null && region.contains(pos))
            (suppressed ? watchedSuppressed : watchedMeshed).computeIfAbsent(pos.asLong(), key -> new LongAdder()).increment();
    }

    /** Called when a block changes in the client level. */
    public static void observeBlock(ClientLevel level, BlockPos pos, BlockState state) {
        // Updates from any level other than the one the client shows are ignored.
        Minecraft client = Minecraft.getInstance();
        if (client.level != level) return;
        if (owner != level) {
            reset();
            owner = level;
        }
        // Invalidate cached native surfaces immediately.
        NativeLiquidSurfaceCache.blockChanged(pos);
        // Any block change can alter boundary neighbours, so the cached boundary is invalidated
        // here.
        boundaryRevision++;
        long key = pos.asLong();
        FluidState fluid = state.getFluidState();
        boolean open = FiniteLiquids.openLiquid(state) && (fluid.is(FluidTags.WATER) || fluid.is(FluidTags.LAVA));
        // A position that is no longer open water or lava loses its bridge and stops counting as
        // replaced.
        if (!open) {
            bridges.remove(key);
            bridgeOwned.remove(key);
            return;
        }
        if (failed || !TerraRealisConfig.get().superficieAcquaDinamica || client.player == null) return;
        // Managed cells are bridged regardless of their distance.
        if (!managed.contains(key)
                && pos.distToCenterSqr(client.player.position()) > 4_096.0D) return;
        // With the budget full, a linear scan finds the farthest bridge; the new position must be
        // strictly closer than it, otherwise it is not added. The evicted position's sections are
        // marked dirty so native geometry returns there.
        if (!bridges.containsKey(key) && bridges.size() >= MAX_LIVE_BRIDGES) {
            Vec3 playerPosition = client.player.position();
            long farthest = 0; double distance = -1;
            for (long candidate : bridges.keySet()) {
                double d = BlockPos.of(candidate).distToCenterSqr(playerPosition);
                if (d > distance) { distance = d; farthest = candidate; }
            }
            if (pos.distToCenterSqr(playerPosition) >= distance) return;
            bridges.remove(farthest);
            bridgeOwned.remove(farthest);
            dirty(client, List.of(farthest));
        }
        // A running authoritative or bridge transition becomes the starting point, so the volume
        // continues from what is currently on screen.
        long now = System.nanoTime();
        Transition previous = cells.get(key);
        if (previous == null) previous = bridges.get(key);
        // Preserve recent horizontal motion for continuity; vanilla exposes no authoritative replacement velocity.
        FluidSnapshotPayload.Cell sample = new FluidSnapshotPayload.Cell(pos, fluid.getAmount() / 8.0F,
                0.0F, fluid.getValue(FlowingFluid.FALLING) ? -1.0F : 0.0F, 0.0F, fluid.is(FluidTags.LAVA));
        // emerge is true, so a position with no earlier transition grows from zero volume instead
        // of appearing at full size.
        bridges.put(key, transition(sample, previous, now, true));
        bridgeOwned.add(key);
    }

    /**
     * Starts the new transition from the previous one's current visual state. Without a previous
     * state it starts at zero when emerge is set, or directly at the target when not, with the
     * target's own velocities.
     */
    private static Transition transition(FluidSnapshotPayload.Cell sample, Transition previous, long now, boolean emerge) {
        FluidSnapshotPayload.Cell from = previous == null ? null : previous.visual(now);
        return new Transition(sample, from == null ? (emerge ? 0.0D : sample.volume()) : from.volume(),
                from == null ? sample.velocityX() : from.velocityX(),
                from == null ? sample.velocityY() : from.velocityY(),
                from == null ? sample.velocityZ() : from.velocityZ(), now);
    }

    /**
     * Registers the native surface cache, the height provider, both payload receivers, disconnect
     * cleanup, the tick hook and the extraction hook.
     */
    public static void registra() {
        NativeLiquidSurfaceCache.register();
        FluidHeightBridge.registerClientHeightProvider(ContinuousFluidRenderer::sampleHeight);
        ClientPlayNetworking.registerGlobalReceiver(FluidSnapshotPayload.TYPE,
                (payload, context) -> accept(context.client(), payload));
        ClientPlayNetworking.registerGlobalReceiver(SoilMoisturePayload.TYPE,
                (payload, context) -> acceptSoil(context.client(), payload));
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> reset());
        // Runs after each client tick: follows the client's level, prunes bridges and detects when
        // the renderer is turned on or off.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (owner != client.level) { reset(); owner = client.level; }
            if (client.level != null) {
                HashSet<Long> removed = new HashSet<>();
                bridges.entrySet().removeIf(e -> {
                    BlockPos pos = e.getValue().cell().pos();
                    // A bridge is dropped when its chunk is unloaded, its block no longer holds
                    // the same liquid kind, or it is unmanaged and more than 64 blocks from the
                    // player.
                    boolean invalid = !client.level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)
                            || !client.level.getFluidState(pos).is(e.getValue().cell().lava()
                                    ? FluidTags.LAVA : FluidTags.WATER)
                            || (!managed.contains(e.getKey()) && client.player != null
                                    && pos.distToCenterSqr(client.player.position()) > 4_096.0D);
                    if (invalid) { bridgeOwned.remove(e.getKey()); removed.add(e.getKey()); }
                    return invalid;
                });
                // Sections of the removed bridges are re-meshed so native geometry reappears
                // there.
                dirty(client, removed);
            }
            boolean enabled = TerraRealisConfig.get().superficieAcquaDinamica && !failed;
            // On a toggle, cached native surfaces are cleared and every section is re-extracted,
            // since replacesNative answers differently now.
            if (enabled != previousEnabled) {
                previousEnabled = enabled;
                NativeLiquidSurfaceCache.reset();
                if (client.level != null) client.levelExtractor.allChanged();
            }
        });
        // Builds the Frame on the extraction side; draw later reads it through the volatile field.
        LevelExtractionEvents.END_EXTRACTION.register(ctx -> {
            ClientLevel level = ctx.level();
            Vec3 camera = ctx.levelState().cameraRenderState.pos;
            // Clearing frame here makes draw return early, so nothing stale is drawn after a level
            // change, a failure or a disable.
            if (owner != level || failed || !TerraRealisConfig.get().superficieAcquaDinamica) {
                frame = null; return;
            }
            NativeLiquidSurfaceCache.extract(level);
            optics.extract(level, ctx.levelState());
            long now = System.nanoTime();
            HashMap<Long, Visual> visible = new HashMap<>();
            HashMap<Long, FluidSnapshotPayload.Cell> samples = new HashMap<>();
            // Bridges are sampled first and authoritative cells are written over them, so a cell
            // present in both uses the authoritative transition.
            for (var e : bridges.entrySet()) samples.put(e.getKey(), e.getValue().visual(now));
            for (var e : cells.entrySet()) {
                FluidSnapshotPayload.Cell c = e.getValue().cell();
                if (level.hasChunk(c.pos().getX() >> 4, c.pos().getZ() >> 4)
                        && level.getFluidState(c.pos()).is(c.lava() ? FluidTags.LAVA : FluidTags.WATER))
                    samples.put(e.getKey(), e.getValue().visual(now));
            }
            for (var e : samples.entrySet()) {
                FluidSnapshotPayload.Cell c = e.getValue(); BlockPos pos = c.pos(); double volume = c.volume();
                // Cells that are empty or in unloaded chunks are skipped, and so is any cell whose
                // block no longer holds the same liquid.
                if (volume <= 0 || !level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) continue;
                BlockState state = level.getBlockState(pos); FluidState fluid = state.getFluidState();
                if (!fluid.is(c.lava() ? FluidTags.LAVA : FluidTags.WATER)) {
                    continue;
                }
                BlockState below = level.getBlockState(pos.below());
                FluidState lowerFluid = below.getFluidState();
                boolean sameLowerFluid = lowerFluid.is(c.lava() ? FluidTags.LAVA : FluidTags.WATER);
                FluidSnapshotPayload.Cell lower = samples.get(pos.below().asLong());
                // Below volume prefers the sampled cell, falls back to the native amount in
                // eighths, and is zero when the block below holds a different liquid or none.
                double lowerVolume = sameLowerFluid
                        ? (lower != null && lower.lava() == c.lava() ? lower.volume() : lowerFluid.getAmount() / 8.0D) : 0.0D;
                // The way down counts as open only when the lower face is not sturdy and below is
                // the same liquid, or empty and replaceable.
                boolean downwardOpen = !below.isFaceSturdy(level, pos.below(), Direction.UP)
                        && (sameLowerFluid || (lowerFluid.isEmpty() && below.canBeReplaced()));
                boolean falling = ContinuousFluidSurface.falling(c.velocityY(), downwardOpen, lowerVolume);
                boolean[] solid = new boolean[6];
                Direction[] directions = Direction.values();
                // solid is indexed in Direction.values() order: 0 down, 1 up, 2 north, 3 south, 4
                // west, 5 east; every later face index relies on this.
                for (int i = 0; i < 6; i++) {
                    BlockPos neighbor = pos.relative(directions[i]);
                    BlockState n = level.getBlockState(neighbor);
                    solid[i] = n.isFaceSturdy(level, neighbor, directions[i].getOpposite());
                }
                // Uses the stronger of block light and darkened sky light, floored at 0.08; block
                // 0, sky 15 and darkening 4 give 11/15, about 0.73.
                float light = Math.max(0.08F, Math.max(level.getBrightness(LightLayer.BLOCK, pos),
                        level.getBrightness(LightLayer.SKY, pos) - level.getSkyDarken()) / 15.0F);
                int color = c.lava() ? 0xFF8E26 : BiomeColors.getAverageWaterColor(level, pos);
                visible.put(e.getKey(), new Visual(pos, volume, c.velocityX(), c.velocityY(), c.velocityZ(),
                        c.lava(), falling, solid, color, light, below.isAir(), level.getBlockState(pos.above()).isAir(),
                        cornerVolume(pos, c.lava(), fluid.getAmount() / 8.0D)));
            }
            // Reuse requires the same level, game tick, revision and exactly the same visible key
            // set, so any change in coverage rescans.
            BoundaryCache cached = boundaryCache;
            boolean reuseBoundary = cached != null && cached.owner() == level
                    && cached.tick() == level.getGameTime() && cached.revision() == boundaryRevision
                    && cached.owned().equals(visible.keySet());
            Map<Long, Visual> boundary = reuseBoundary ? cached.values() : new HashMap<>();
            Set<Long> air = reuseBoundary ? cached.air() : new HashSet<>();
            HashSet<Long> inspected = new HashSet<>();
            // Scans the 26 neighbours of every visible cell; inspected stops a position from being
            // handled twice, so each boundary cell takes its liquid kind, colour and light from
            // the first visible cell that reaches it.
            if (!reuseBoundary) for (Visual c : visible.values()) for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++) for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = c.pos().offset(dx, dy, dz); long key = p.asLong();
                    if (visible.containsKey(key) || !inspected.add(key)
                            || !level.hasChunk(p.getX() >> 4, p.getZ() >> 4)) continue;
                    BlockState nativeState = level.getBlockState(p); FluidState fluid = nativeState.getFluidState();
                    // Air is recorded for every inspected position, liquid or not; poolSample
                    // later treats these as zero-height corners.
                    if (nativeState.isAir()) air.add(key);
                    if (!fluid.is(c.lava() ? FluidTags.LAVA : FluidTags.WATER)) continue;
                    boolean[] solid = new boolean[6]; Direction[] dirs = Direction.values();
                    for (int i = 0; i < 6; i++) { BlockPos q = p.relative(dirs[i]); BlockState n = level.getBlockState(q);
                        solid[i] = n.isFaceSturdy(level, q, dirs[i].getOpposite()); }
                    // Boundary cells carry native volume in eighths, zero velocity and never count
                    // as falling.
                    boundary.put(key, new Visual(p, fluid.getAmount() / 8.0D, 0.0F, 0.0F, 0.0F, c.lava(), false,
                            solid, c.color(), c.light(), level.getBlockState(p.below()).isAir(),
                            level.getBlockState(p.above()).isAir(), cornerVolume(p, c.lava(), fluid.getAmount() / 8.0D)));
                }
            if (!reuseBoundary) {
                // Copies are stored so the cache and the Frame share read-only collections.
                boundary = Map.copyOf(boundary); air = Set.copyOf(air);
                boundaryCache = new BoundaryCache(level, level.getGameTime(), boundaryRevision,
                        Set.copyOf(visible.keySet()), boundary, air);
            }
            ArrayList<Wet> wet = new ArrayList<>();
            // Wet overlays need saturation above 0.01, a loaded chunk, a porous block and no
            // solid-rendering block on top.
            for (SoilMoisturePayload.Cell c : soil.values())
                if (c.saturation() > 0.01D && level.hasChunk(c.pos().getX() >> 4, c.pos().getZ() >> 4)
                        && PorousMaterials.of(level.getBlockState(c.pos())).porous()
                        && !level.getBlockState(c.pos().above()).isSolidRender())
                    wet.add(new Wet(c.pos(), c.saturation()));
            LevelRenderState state = ctx.levelState();
            Vector4f fog = new Vector4f(state.cameraRenderState.fogData.color);
            // Sky brightness at the camera block, 0 in dimensions without sky light; it is squared
            // below, so an exposure of 0.5 scales sky and horizon by 0.25.
            float skyExposure = level.dimensionType().hasSkyLight()
                    ? Math.clamp(level.getBrightness(LightLayer.SKY,
                    state.cameraRenderState.blockPos) / 15.0F, 0.0F, 1.0F) : 0.0F;
            Vector3f sky = state.skyRenderState.skyColor == null ? new Vector3f(fog.x, fog.y, fog.z)
                    : new Vector3f(state.skyRenderState.skyColor);
            sky.mul(skyExposure * skyExposure);
            Vector3f horizon = new Vector3f(fog.x(), fog.y(), fog.z()).mul(skyExposure * skyExposure);
            // Sun strength follows the cosine of the sun angle, clamped at zero, times rain
            // brightness and sky exposure.
            float sunPower = Math.max(0.0F, (float) Math.cos(state.skyRenderState.sunAngle))
                    * state.skyRenderState.rainBrightness * skyExposure;
            // Time is in seconds from game time plus partial ticks divided by 20; daylight is (15
            // - darkening) / 15, clamped to 0..1.
            frame = new Frame(Map.copyOf(visible), Map.copyOf(boundary), air, List.copyOf(wet),
                    fog, (state.gameTime + state.worldPartialTicks) / 20.0F, sky, horizon,
                    state.skyRenderState.sunAngle, sunPower, level.getRainLevel(1.0F),
                    state.cameraRenderState.fogType == FogType.WATER,
                    Math.clamp((15 - level.getSkyDarken()) / 15.0F, 0.0F, 1.0F));
        });
    }

    private static void accept(Minecraft client, FluidSnapshotPayload packet) {
        // Packets for another dimension are ignored, as are packets older than the last accepted
        // revision.
        if (client.level == null || !client.level.dimension().identifier().equals(packet.dimension())) return;
        if (owner != client.level) { reset(); owner = client.level; }
        if (packet.revision() < revision) return;
        HashSet<Long> changed = new HashSet<>();
        HashSet<Long> fractionChanges = new HashSet<>();
        // On reset, authoritative cells whose liquid still exists natively are carried over as
        // bridges (an existing bridge is kept), so they stay drawn; all old managed keys are then
        // marked changed.
        if (packet.reset()) {
            for (var e : cells.entrySet()) {
                BlockPos p = e.getValue().cell().pos();
                if (client.level.hasChunk(p.getX() >> 4, p.getZ() >> 4)
                        && client.level.getFluidState(p).is(e.getValue().cell().lava()
                                ? FluidTags.LAVA : FluidTags.WATER)) {
                    bridges.putIfAbsent(e.getKey(), e.getValue());
                    bridgeOwned.add(e.getKey());
                }
            }
            changed.addAll(managed); fractionChanges.addAll(managed); cells.clear();
        }
        revision = packet.revision();
        long now = System.nanoTime();
        for (FluidSnapshotPayload.Cell cell : packet.cells()) {
            long key = cell.pos().asLong();
            Transition previous = cells.get(key);
            if (previous == null) previous = bridges.get(key);
            // A zero volume removes the authoritative cell and leaves a bridge whose start and
            // target are both zero, so the position stays replaced while extraction skips it as
            // empty.
            if (cell.volume() == 0.0F) {
                if (previous != null) {
                    cells.remove(key); changed.add(key); fractionChanges.add(key);
                    boolean isLava = previous.cell().lava();
                    FluidSnapshotPayload.Cell empty = new FluidSnapshotPayload.Cell(cell.pos(), 0.0F,
                            0.0F, 0.0F, 0.0F, isLava);
                    bridges.put(key, transition(empty, null, now, false));
                    bridgeOwned.add(key);
                }
                continue;
            }
            // Only new keys change mesh ownership; new keys and volume changes both change native
            // fractions.
            if (previous == null) changed.add(key);
            if (previous == null || previous.cell().volume() != cell.volume()) fractionChanges.add(key);
            cells.put(key, transition(cell, previous, now, false));
        }
        // Keep only the nearest cells and bridges within the renderer's budgets.
        trimNearest(client, cells, MAX_VISIBLE_FLUID_CELLS, changed);
        trimNearest(client, bridges, MAX_LIVE_BRIDGES, changed);
        // Keeps the concurrent key set equal to the trimmed bridge map.
        bridgeOwned.retainAll(bridges.keySet());
        HashMap<Long, FluidSnapshotPayload.Cell> immutable = new HashMap<>();
        cells.forEach((key, value) -> immutable.put(key, value.cell()));
        authoritative = Map.copyOf(immutable);
        managed = Set.copyOf(cells.keySet());
        // A new packet may change which cells are visible, so the boundary cache is invalidated.
        boundaryRevision++;
        dirty(client, changed);
        // The native surface cache reports which sections' fractions moved, and each is
        // re-extracted with its neighbours.
        for (long section : NativeLiquidSurfaceCache.fractionsChanged(fractionChanges))
            client.levelExtractor.setSectionDirtyWithNeighbors(SectionPos.x(section),
                    SectionPos.y(section), SectionPos.z(section));
    }

    private static void acceptSoil(Minecraft client, SoilMoisturePayload packet) {
        if (client.level == null || !client.level.dimension().identifier().equals(packet.dimension())) return;
        if (owner != client.level) { reset(); owner = client.level; }
        // Same ordering rule as fluid packets: older soil revisions are dropped, equal ones
        // applied.
        if (packet.revision() < soilRevision) return;
        soilRevision = packet.revision();
        if (packet.reset()) soil.clear();
        for (SoilMoisturePayload.Cell cell : packet.cells()) {
            if (cell.waterVolume() == 0.0F) soil.remove(cell.pos().asLong());
            else soil.put(cell.pos().asLong(), cell);
        }
        trimNearest(client, soil, MAX_WET_MATERIALS, null);
    }

    /**
     * Sorts all keys by squared distance to the player, or to the origin when there is no player,
     * and removes everything from index limit on; with limit 8,192 and 8,200 entries the 8
     * farthest go. Removed keys are added to removed when it is given.
     */
    private static void trimNearest(Minecraft client, java.util.Map<Long, ?> map, int limit, Set<Long> removed) {
        if (map.size() <= limit) return;
        Vec3 reference = client.player == null ? Vec3.ZERO : client.player.position();
        ArrayList<Long> keys = new ArrayList<>(map.keySet());
        keys.sort(Comparator.comparingDouble(key -> BlockPos.of(key).distToCenterSqr(reference)));
        for (int i = limit; i < keys.size(); i++) {
            long key = keys.get(i); map.remove(key);
            if (removed != null) removed.add(key);
        }
    }

    /**
     * Each position clears its cached native surface, then distinct section coordinates are
     * collected so each section and its neighbours are marked dirty once.
     */
    private static void dirty(Minecraft client, Collection<Long> positions) {
        if (client.level == null || positions.isEmpty()) return;
        HashSet<BlockPos> sections = new HashSet<>();
        for (long key : positions) {
            BlockPos p = BlockPos.of(key);
            NativeLiquidSurfaceCache.blockChanged(p);
            // An arithmetic shift by 4 floors toward negative infinity, so x = -1 lands in section
            // -1, not 0.
            sections.add(new BlockPos(p.getX() >> 4, p.getY() >> 4, p.getZ() >> 4));
        }
        for (BlockPos s : sections) client.levelExtractor.setSectionDirtyWithNeighbors(
                s.getX(), s.getY(), s.getZ());
    }

    /**
     * Clears every per-level map, snapshot, revision and counter and the failed flag; the
     * pipeline, staging buffer, drawn frame count and previousEnabled survive.
     */
    private static void reset() {
        optics.resetReflection(); NativeLiquidSurfaceCache.reset(); boundaryCache = null;
        geometryFrame = null;
        cells.clear(); bridges.clear(); bridgeOwned.clear(); soil.clear();
        managed = Set.of(); authoritative = Map.of(); frame = null; owner = null;
        revision = soilRevision = -1L; renderedCells = wetMaterials = 0; failed = false;
        probeRegion = null; watchedMeshed.clear(); watchedSuppressed.clear(); watchedOpticalQuads.clear();
        nativeMeshed.reset(); nativeSuppressed.reset();
    }

    private static RenderPipeline pipeline() {
        if (pipeline == null) {
            // The debug filled-box pipeline is used only as a source of bind group layouts; fog
            // and optics layouts are appended after them.
            RenderPipeline base = RenderPipelines.DEBUG_FILLED_BOX;
            RenderPipeline.Builder b = RenderPipeline.builder()
                    .withLocation(Identifier.fromNamespaceAndPath("terra_realis", "continuous_fluid"))
                    .withVertexShader(Identifier.fromNamespaceAndPath("terra_realis", "core/continuous_fluid"))
                    .withFragmentShader(Identifier.fromNamespaceAndPath("terra_realis", "core/continuous_fluid"))
                    .withVertexBinding(0, DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL)
                    .withPrimitiveTopology(PrimitiveTopology.QUADS).withCull(false)
                    .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, true))
                    .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT));
            for (BindGroupLayout layout : base.getBindGroupLayouts()) b.withBindGroupLayout(layout);
            b.withBindGroupLayout(BindGroupLayouts.FOG).withBindGroupLayout(WaterOpticsPass.layout());
            pipeline = b.build();
        }
        return pipeline;
    }

    /** Draws the extracted frame's liquid surfaces and wet materials into the main render target. */
    public static void draw(GameRenderer renderer, LevelRenderState state) {
        // The native cache is maintained on every call, including calls that then draw nothing.
        NativeLiquidSurfaceCache.maintain();
        Frame f = frame;
        // Returns early when there is no frame, rendering failed, or there are no cells, wet
        // overlays or native surfaces to draw.
        if (f == null || failed || (f.cells().isEmpty() && f.wet().isEmpty()
                && !NativeLiquidSurfaceCache.hasSurfaces())) return;
        try {
            RenderPipeline p = pipeline();
            CompiledRenderPipeline compiled = RenderSystem.getCompiledPipeline(p);
            RenderTarget target = renderer.mainRenderTarget();
            // The optics pass captures the target before any liquid is drawn, with the Frame's
            // time, sun, sky, rain and underwater values.
            optics.capture(target, state, f.time(), f.sunAngle(), f.sunPower(), f.sky(), f.horizon(),
                    f.rain(), f.underwater());
            if (buffer == null) buffer = new StagedVertexBuffer(
                    () -> "Terra Realis continuous free surface", 8 * 1024 * 1024);
            StagedVertexBuffer.Draw draw = buffer.appendDraw(p.getVertexFormatBinding(0),
                    PrimitiveTopology.QUADS, VertexSorting.DISTANCE_TO_ORIGIN);
            VertexConsumer v = buffer.getVertexBuilder(draw);
            Vec3 camera = state.cameraRenderState.pos;
            Geometry geometry = geometry(f);
            // Free bodies are drawn first from the shared geometry; their cells are skipped in the
            // per-cell loop below but still counted.
            for (Body body : geometry.bodies()) freeBody(v, f, geometry, body, camera.x, camera.y, camera.z);
            int count = 0;
            for (Visual c : f.cells().values()) {
                if (geometry.bodyCells().containsKey(c.pos().asLong())) { count++; continue; }
                double x = c.pos().getX() - camera.x;
                double y = c.pos().getY() - camera.y;
                double z = c.pos().getZ() - camera.z;
                var shape = reconstruction(f, c);
                // Jet cells get a flat pool ring and sides at their foot when poolHeight is
                // positive, then one or three lofted sections and a top cap when no same-liquid
                // cell lies above.
                if (shape.jet()) {
                    var jet = jetProfile(f, c, shape);
                    if (shape.poolHeight() > 0.0) {
                        ring(v, x, y + shape.poolHeight(), z, ContinuousFluidSurface.section(1.0),
                                jet.bottom(), c);
                        // Sides of the flat pool around the jet's foot.
                        poolSides(v, f, c, x, y, z, new double[] {shape.poolHeight(), shape.poolHeight(),
                                shape.poolHeight(), shape.poolHeight()});
                    }
                    double low = shape.poolHeight(), high = shape.topHeight();
                    double height = high - low;
                    // transition is a fraction of the jet height; e.g. 0.25 over a height of 0.8
                    // gives 0.2 at each end for widening or narrowing.
                    double transition = jet.transition() * height;
                    // A straight jet needs a single loft.
                    if (sameSection(jet.bottom(), jet.middle()) && sameSection(jet.middle(), jet.top()))
                        loft(v, x, y + low, z, jet.bottom(), y + high, jet.top(), c);
                    else {
                        loft(v, x, y + low, z, jet.bottom(), y + low + transition, jet.middle(), c);
                        loft(v, x, y + low + transition, z, jet.middle(), y + high - transition,
                                jet.middle(), c);
                        loft(v, x, y + high - transition, z, jet.middle(), y + high, jet.top(), c);
                    }
                    if (same(f, c, 0, 1, 0) == null) cap(v, x, y + high, z, jet.top(), c);
                } else {
                    // Non-jet cells become a pool whose corners come from poolBoundary; the last
                    // argument is 2 with air above and 1 otherwise.
                    ContinuousFluidSurface.Pool pool = ContinuousFluidSurface.pool(c.volume(),
                            poolBoundary(f, c), c.airAbove() ? 2.0D : 1.0D);
                    double[] h = pool.boundary();
                    if (same(f, c, 0, 1, 0) == null) poolTop(v, f, c, x, y, z, pool);
                    poolSides(v, f, c, x, y, z, h);
                }
                // Bottom faces are closed only when the cell's downward face is not solid.
                if (!c.solidFaces()[0]) {
                    Visual below = same(f, c, 0, -1, 0);
                    // Free-body bottoms are owned by the body pass; the branch below only closes static-column bottoms.
                    var bottom = shape.poolHeight() > 0.0 ? ContinuousFluidSurface.section(1.0)
                            : jetProfile(f, c, shape).bottom();
                    if (below == null) cap(v, x, y, z, bottom, c, false);
                    else {
                        var lower = reconstruction(f, below);
                        // Do not create a wet sill around a block with only a static pool beneath it.
                        if (lower.jet()) ring(v, x, y, z, bottom, jetProfile(f, below, lower).top(), c, false);
                    }
                }
                count++;
            }
            for (Wet wet : f.wet()) {
                double x = wet.pos().getX() - camera.x;
                // The overlay sits 0.002 above the block's top so it does not coincide with the
                // block face.
                double y = wet.pos().getY() + 1.002D - camera.y;
                double z = wet.pos().getZ() - camera.z;
                for (double[] point : new double[][] {{x,y,z},{x,y,z+1},{x+1,y,z+1},{x+1,y,z}}) {
                    // One upward quad per wet block, dark brown, with alpha 0.38 times saturation.
                    v.addVertex((float) point[0], (float) point[1], (float) point[2])
                            .setUv(0, 0).setColor(0.11F, 0.095F, 0.065F, 0.38F * wet.saturation())
                            .setNormal(0.0F, 1.0F, 0.0F);
                }
            }
            buffer.upload();
            StagedVertexBuffer.ExecuteInfo info = buffer.getExecuteInfo(draw);
            // Counters are updated only when the buffer produced an executable draw.
            if (info != null) {
                var transforms = RenderSystem.getDynamicUniforms().writeTransform(
                        new Matrix4f(state.cameraRenderState.viewRotationMatrix),
                        new Vector4f(f.fog().x, f.fog().y, f.fog().z, f.time()),
                        new Vector3f((float) (camera.x % 4096.0D), (float) (camera.y % 4096.0D), (float) (camera.z % 4096.0D)), new Matrix4f());
                try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                        () -> "Terra Realis continuous liquid and wet materials", target.getColorTextureView(), Optional.empty(),
                        target.getDepthTextureView(), OptionalDouble.empty())) {
                    pass.setPipeline(compiled);
                    RenderSystem.bindDefaultUniforms(pass);
                    pass.setUniform("DynamicTransforms", transforms);
                    optics.bind(pass);
                    pass.setVertexBuffer(0, info.vertexBuffer().slice());
                    pass.setIndexBuffer(info.indexBuffer(), info.indexType());
                    pass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
                }
                drawnFrames++;
                renderedCells = count;
                wetMaterials = f.wet().size();
            }
            // Native surfaces are drawn with the same pipeline and optics after the overlay, then
            // the optics pass is completed.
            NativeLiquidSurfaceCache.draw(renderer, state, p, compiled, optics, f.daylight());
            optics.complete();
        } catch (RuntimeException e) {
            // Setting failed makes replacesNative false, so native meshes come back once sections
            // are rebuilt.
            failed = true;
            LoggerFactory.getLogger("TerraRealisContinuousFluid")
                    .error("Continuous fluid rendering failed; native geometry restored", e);
            // Rebuild native sections on the client thread.
            Minecraft.getInstance().execute(() -> {
                NativeLiquidSurfaceCache.reset();
                if (net.minecraft.client.Minecraft.getInstance().level != null)
                    net.minecraft.client.Minecraft.getInstance().levelExtractor.allChanged();
            });
        } finally {
            // The staging frame is ended even when drawing returned or threw, so the next frame
            // starts with an empty buffer.
            if (buffer != null) buffer.endFrame();
        }
    }

    /**
     * Memoised per Frame instance: a second call for the same Frame returns the stored Geometry
     * without recomputation.
     */
    private static Geometry geometry(Frame f) {
        Geometry ready = geometryFrame;
        if (ready != null && ready.owner() == f) return ready;
        HashMap<Long, Boolean> airborne = new HashMap<>();
        HashMap<Long, Boolean> constrained = new HashMap<>();
        HashSet<Long> streams = new HashSet<>();
        HashSet<Long> candidates = new HashSet<>();
        for (Visual c : f.cells().values()) {
            // Only cells falling faster than 0.35 downward or with air below are considered, and
            // only if their column hangs in the air.
            if (c.vy() >= -0.35F && !c.airBelow()) continue;
            if (!airborne(f, c, airborne)) continue;
            // Airborne cells below a constrained outlet are drawn as reconstructed streams, not free bodies.
            if (constrained(f, c, constrained)) { streams.add(c.pos().asLong()); continue; }
            // A horizontal neighbour of the same liquid with a solid floor marks the cell as next
            // to a reservoir, so it stays a normal cell.
            boolean reservoir = false;
            for (int[] side : new int[][] {{-1,0},{1,0},{0,-1},{0,1}}) {
                Visual n = same(f, c, side[0], 0, side[1]);
                if (n != null && n.solidFaces()[0]) { reservoir = true; break; }
            }
            if (!reservoir) candidates.add(c.pos().asLong());
        }
        HashMap<Long, Body> bodyCells = new HashMap<>();
        ArrayList<Body> bodies = new ArrayList<>();
        for (long key : candidates) {
            if (bodyCells.containsKey(key)) continue;
            // From any candidate, walk down to the lowest connected candidate, then collect
            // upward; all members map to one body, so later members are skipped.
            Visual seed = f.cells().get(key), bottom = seed;
            for (Visual below; (below = same(f, bottom, 0, -1, 0)) != null
                    && candidates.contains(below.pos().asLong()); bottom = below);
            ArrayList<Visual> column = new ArrayList<>();
            for (Visual cursor = bottom; cursor != null && candidates.contains(cursor.pos().asLong());
                    cursor = same(f, cursor, 0, 1, 0)) column.add(cursor);
            double[] fractions = new double[column.size()];
            // Velocity and light are volume-weighted; volumes 1.0 and 0.5 with vy -1 and -0.4 give
            // vy = (-1 - 0.2) / 1.5 = -0.8.
            double total = 0, vx = 0, vy = 0, vz = 0, light = 0;
            for (int i = 0; i < column.size(); i++) {
                Visual c = column.get(i); double amount = c.volume(); fractions[i] = amount;
                total += amount;
                vx += amount * c.vx(); vy += amount * c.vy(); vz += amount * c.vz(); light += amount * c.light();
            }
            // A column with no volume produces no body, and its cells fall back to per-cell
            // drawing.
            if (total <= 0.0) continue;
            var shape = ContinuousFluidSurface.freeBody(bottom.pos().getY(), fractions);
            // The body's material takes colour, liquid kind and solid faces from the bottom cell
            // and air-above from the top cell.
            Visual material = new Visual(bottom.pos(), bottom.volume(), (float) (vx / total),
                    (float) (vy / total), (float) (vz / total), bottom.lava(), true, bottom.solidFaces(),
                    bottom.color(), (float) (light / total), bottom.airBelow(),
                    column.getLast().airAbove(), bottom.cornerVolume());
            Body body = new Body(bottom.pos().getX(), bottom.pos().getZ(), bottom.pos().getY(),
                    column.getLast().pos().getY(), shape, null, material);
            bodies.add(body); for (Visual cell : column) bodyCells.put(cell.pos().asLong(), body);
        }
        HashMap<Body, Body> resolved = new HashMap<>();
        ArrayList<Body> surfaces = new ArrayList<>();
        // Second pass: a body is connected when a same-liquid body in an adjacent column, within
        // one block above or below its span, passes connectedBodies.
        for (Body body : bodies) {
            boolean connected = false;
            for (int[] side : new int[][] {{-1,0},{1,0},{0,-1},{0,1}}) for (int y = body.firstY() - 1;
                    y <= body.lastY() + 1; y++) {
                Body neighbor = bodyCells.get(new BlockPos(body.x() + side[0], y, body.z() + side[1]).asLong());
                if (neighbor != null && neighbor.material().lava() == body.material().lava()
                        && ContinuousFluidSurface.connectedBodies(body.shape(), neighbor.shape())) { connected = true; break; }
            }
            // Mesh bounds extend half a block into air below or above the column.
            double low = body.firstY() - (body.material().airBelow() ? 0.5D : 0.0D);
            double high = body.lastY() + 1 + (body.material().airAbove() ? 0.5D : 0.0D);
            var mesh = ContinuousFluidSurface.freeBodyMesh(body.shape(), low, high, connected);
            Body next = new Body(body.x(), body.z(), body.firstY(), body.lastY(), body.shape(), mesh,
                    body.material());
            resolved.put(body, next); surfaces.add(next);
        }
        // Maps every cell to its meshed body, since the first-pass bodies carry no mesh.
        bodyCells.replaceAll((key, value) -> resolved.get(value));
        Geometry result = new Geometry(f, Set.copyOf(streams), Map.copyOf(bodyCells), List.copyOf(surfaces));
        geometryFrame = result; return result;
    }

    /**
     * Walks down at most 64 cells: true when the next same-liquid cell is missing or below 0.99999
     * full, false on a solid floor or when the walk runs out. Every visited cell is memoised with
     * the same result.
     */
    private static boolean airborne(Frame f, Visual c, Map<Long, Boolean> memo) {
        ArrayList<Long> visited = new ArrayList<>();
        boolean result = false; Visual cursor = c;
        for (int step = 0; step < 64; step++) {
            long key = cursor.pos().asLong(); Boolean known = memo.get(key);
            if (known != null) { result = known; break; }
            visited.add(key);
            if (cursor.solidFaces()[0]) break;
            Visual below = same(f, cursor, 0, -1, 0);
            // A missing or non-full lower cell means this column hangs in the air.
            if (below == null || below.volume() < 0.99999D) { result = true; break; }
            cursor = below;
        }
        for (long key : visited) memo.put(key, result);
        return result;
    }

    /**
     * Walks up at most 64 cells, true at the first cell whose west, east, north and south faces
     * form a constrained outlet, false when the column ends; every visited cell gets the result.
     */
    private static boolean constrained(Frame f, Visual c, Map<Long, Boolean> memo) {
        ArrayList<Long> visited = new ArrayList<>();
        boolean result = false; Visual cursor = c;
        for (int step = 0; step < 64; step++) {
            long key = cursor.pos().asLong(); Boolean known = memo.get(key);
            if (known != null) { result = known; break; }
            visited.add(key);
            boolean[] solid = cursor.solidFaces();
            if (ContinuousFluidSurface.constrainedOutlet(solid[4], solid[5], solid[2], solid[3])) { result = true; break; }
            cursor = same(f, cursor, 0, 1, 0);
            if (cursor == null) break;
        }
        for (long key : visited) memo.put(key, result);
        return result;
    }

    /**
     * Returns null when geometry was not yet built for this exact Frame.
     */
    private static Body body(Frame f, Visual c) {
        Geometry g = geometryFrame;
        return g == null || g.owner() != f ? null : g.bodyCells().get(c.pos().asLong());
    }

    /**
     * Uses the memoised stream set when geometry matches the Frame; otherwise tests downward speed
     * below -0.35, airborne and constrained directly, with fresh memos.
     */
    private static boolean stream(Frame f, Visual c) {
        Geometry g = geometryFrame;
        return g == null || g.owner() != f
                ? c.vy() < -0.35F && airborne(f, c, new HashMap<>())
                        && constrained(f, c, new HashMap<>())
                : g.streams().contains(c.pos().asLong());
    }

    /**
     * Non-compact bodies are drawn as a box of one column between the shape's bottom and top, with
     * side faces cut per block layer.
     */
    private static void freeBody(VertexConsumer v, Frame f, Geometry geometry, Body body,
            double cameraX, double cameraY, double cameraZ) {
        var shape = body.shape(); Visual material = body.material();
        // Compact bodies are drawn as a single rounded or lofted shell.
        if (body.mesh().compact()) { compactFreeBody(v, body, cameraX, cameraY, cameraZ); return; }
        double x = body.x() - cameraX, z = body.z() - cameraZ;
        double low = shape.bottom() - cameraY, high = shape.top() - cameraY;
        double height = shape.top() - shape.bottom();
        double[][] top = {{x,high,z}, {x,high,z+1}, {x+1,high,z+1}, {x+1,high,z}};
        double[][] bottom = {{x,low,z}, {x+1,low,z}, {x+1,low,z+1}, {x,low,z+1}};
        bodyQuad(v, top, material, height, new double[] {0D, 1D, 0D});
        bodyQuad(v, bottom, material, height, new double[] {0D, -1D, 0D});
        int[][] sides = {{-1,0,4},{1,0,5},{0,-1,2},{0,1,3}};
        // Each layer covers the part of the body inside that block; slivers of 1e-12 or less are
        // skipped.
        for (int cellY = (int) Math.floor(shape.bottom());
                cellY < Math.ceil(shape.top()); cellY++) {
            double from = Math.max(shape.bottom(), cellY), to = Math.min(shape.top(), cellY + 1);
            if (to - from <= 1e-12) continue;
            Visual source = f.cells().get(new BlockPos(body.x(), cellY, body.z()).asLong());
            for (int[] side : sides) {
                // Solid faces of the body's own cell at this layer are never painted.
                if (source != null && source.solidFaces()[side[2]]) continue;
                // Side faces are only painted where no neighbouring liquid of the same kind covers them.
                ArrayList<ContinuousFluidSurface.VerticalSpan> covered = new ArrayList<>();
                Visual neighbour = f.cells().get(new BlockPos(body.x() + side[0], cellY,
                        body.z() + side[1]).asLong());
                if (neighbour != null && neighbour.lava() == material.lava()) {
                    Body neighbourBody = geometry.bodyCells().get(neighbour.pos().asLong());
                    if (neighbourBody != null) {
                        if (!neighbourBody.mesh().compact())
                            covered.add(new ContinuousFluidSurface.VerticalSpan(
                                    neighbourBody.shape().bottom(), neighbourBody.shape().top()));
                    } else {
                        // A neighbour cell outside any body covers the full layer when it is a jet
                        // of essentially full area, otherwise up to its pool height.
                        var other = reconstruction(f, neighbour);
                        double coverage = other.jet() && other.jetArea() >= 0.9999999999D
                                ? 1.0D : other.poolHeight();
                        if (coverage > 0.0)
                            covered.add(new ContinuousFluidSurface.VerticalSpan(cellY, cellY + coverage));
                    }
                }
                // Only vertical spans not covered by a neighbour get a quad, with a normal along
                // the side's axis.
                for (var span : ContinuousFluidSurface.exposedVertical(from, to, covered)) {
                    double a = span.bottom() - cameraY, b = span.top() - cameraY;
                    double[][] points = side[0] != 0
                            ? (side[0] > 0 ? new double[][]{{x+1,a,z},{x+1,b,z},{x+1,b,z+1},{x+1,a,z+1}}
                                    : new double[][]{{x,a,z},{x,b,z},{x,b,z+1},{x,a,z+1}})
                            : (side[1] > 0 ? new double[][]{{x,a,z+1},{x+1,a,z+1},{x+1,b,z+1},{x,b,z+1}}
                                    : new double[][]{{x,a,z},{x+1,a,z},{x+1,b,z},{x,b,z}});
                    bodyQuad(v, points, material, 1.0D,
                            new double[] {side[0], 0D, side[1]});
                }
            }
        }
    }

    /**
     * Tries a rounded parcel first; when none is returned, the body becomes three lofts with a
     * downward cap at the bottom and an upward cap at the top.
     */
    private static void compactFreeBody(VertexConsumer v, Body body, double cx, double cy, double cz) {
        var parcel = ContinuousFluidSurface.roundedParcel(body.shape(),
                body.firstY() - (body.material().airBelow() ? 0.5D : 0.0D),
                body.lastY() + 1 + (body.material().airAbove() ? 0.5D : 0.0D));
        if (parcel != null) { roundedParcel(v, body, parcel, cx, cy, cz); return; }
        var mesh = body.mesh(); var profile = mesh.profile(); Visual m = body.material();
        double x = body.x() - cx, z = body.z() - cz, low = mesh.bottom() - cy, high = mesh.top() - cy;
        double transition = (high - low) * profile.transition();
        loft(v, x, low, z, profile.bottom(), low + transition, profile.middle(), m);
        loft(v, x, low + transition, z, profile.middle(), high - transition, profile.middle(), m);
        loft(v, x, high - transition, z, profile.middle(), high, profile.top(), m);
        cap(v, x, low, z, profile.bottom(), m, false); cap(v, x, high, z, profile.top(), m, true);
    }

    /**
     * Builds a band-by-segment ellipsoid shell around the block centre; band height runs linearly
     * from -1 to 1 and each ring's radial scale comes from the parcel.
     */
    private static void roundedParcel(VertexConsumer v, Body body,
            ContinuousFluidSurface.RoundedParcel parcel, double cx, double cy, double cz) {
        double x = body.x() + 0.5D - cx, z = body.z() + 0.5D - cz, y = parcel.centre() - cy;
        for (int band = 0; band < parcel.bands(); band++) for (int side = 0; side < parcel.segments();
                side++) {
            double[][] points = new double[4][3]; double[][] normals = new double[4][3];
            int[] bands = {band, band + 1, band + 1, band};
            int[] sides = {side, side, side + 1, side + 1};
            for (int i = 0; i < 4; i++) {
                double angle = 2.0D * Math.PI * sides[i] / parcel.segments();
                double ny = -1.0D + 2.0D * bands[i] / parcel.bands();
                double radial = parcel.rings()[bands[i]];
                double nx = radial * Math.cos(angle), nz = radial * Math.sin(angle);
                // Store continuous ellipsoid normals so neighbouring bands share shading.
                points[i] = new double[] {x + parcel.radius() * nx, y + parcel.halfHeight() * ny,
                        z + parcel.radius() * nz};
                // The normal is the ellipsoid gradient (nx / r, ny / h, nz / r) normalised, so
                // shading is continuous across bands.
                double a = nx / parcel.radius(), b = ny / parcel.halfHeight(),
                        c = nz / parcel.radius();
                double inverse = 1.0D / Math.sqrt(a * a + b * b + c * c);
                normals[i] = new double[] {a * inverse, b * inverse, c * inverse};
            }
            double thickness = 2.0D * parcel.radius();
            quad(v, points, body.material(), new double[] {thickness, thickness, thickness, thickness},
                    normals);
        }
    }

    /**
     * The depth hint is -2 minus the thickness, e.g. thickness 1 gives -3, so it is always below
     * -2; pool quads use -1 and loft and cap quads use non-negative widths.
     */
    private static void bodyQuad(VertexConsumer v, double[][] points, Visual material,
            double thickness, double[] normal) {
        double hint = -2.0D - Math.max(1.0e-8D, thickness);
        quad(v, points, material, new double[] {hint, hint, hint, hint},
                new double[][] {normal, normal, normal, normal});
    }

    /**
     * Looks up the offset position in drawn cells first, then boundary cells, and returns it only
     * if it holds the same liquid kind.
     */
    private static Visual same(Frame f, Visual c, int dx, int dy, int dz) {
        long key = c.pos().offset(dx, dy, dz).asLong();
        Visual n = f.cells().get(key);
        if (n == null) n = f.boundary().get(key);
        return n != null && n.lava() == c.lava() ? n : null;
    }

    /**
     * The cell above counts as incoming only when it is a stream; its volume is passed only in
     * that case.
     */
    private static ContinuousFluidSurface.Reconstruction reconstruction(Frame f, Visual c) {
        Visual above = same(f, c, 0, 1, 0);
        boolean incoming = above != null && stream(f, above);
        return ContinuousFluidSurface.reconstruct(c.volume(), stream(f, c), incoming, above != null,
                incoming ? above.volume() : 0.0D);
    }

    /** Text description of the rendered shape at a position, for diagnostics. */
    public static String sampleShape(BlockPos pos) {
        // Body cells report their free-body bounds, rounded ones from the parcel's centre and half
        // height; other cells report their pool and jet reconstruction and their neighbours'
        // volume and vertical speed.
        Frame f = frame; Visual c = f == null ? null : f.cells().get(pos.asLong());
        if (c == null) return "not-rendered";
        Body body = body(f, c);
        if (body != null) {
            var parcel = body.mesh().compact()
                    ? ContinuousFluidSurface.roundedParcel(body.shape(),
                            body.firstY() - (body.material().airBelow() ? 0.5D : 0.0D),
                            body.lastY() + 1 + (body.material().airAbove() ? 0.5D : 0.0D))
                    : null;
            return String.format(Locale.ROOT,
                    "freeBody=true compact=%s rounded=%s bottom=%.9g top=%.9g volume=%.9g firstMoment=%.9g",
                    body.mesh().compact(), parcel != null,
                    parcel == null ? body.mesh().bottom() : parcel.centre() - parcel.halfHeight(),
                    parcel == null ? body.mesh().top() : parcel.centre() + parcel.halfHeight(),
                    body.shape().volume(), body.shape().firstMoment());
        }
        var shape = reconstruction(f, c); Visual above = same(f, c, 0, 1, 0); Visual below = same(f, c, 0, -1, 0);
        return String.format(Locale.ROOT, "falling=%s pool=%.9g top=%.9g jetArea=%.9g above=%s below=%s",
                c.falling(), shape.poolHeight(), shape.topHeight(), shape.jetArea(),
                above == null ? "none" : String.format(Locale.ROOT, "%.9g/%.5g", above.volume(), above.vy()),
                below == null ? "none" : String.format(Locale.ROOT, "%.9g/%.5g", below.volume(), below.vy()));
    }

    /**
     * Returns the neighbour's corner volume only for a same-liquid pool cell outside any body and
     * not a jet; known air gives 0, anything else NaN.
     */
    private static double poolSample(Frame f, Visual c, int x, int z) {
        long key = new BlockPos(x, c.pos().getY(), z).asLong();
        Visual n = f.cells().get(key); if (n == null) n = f.boundary().get(key);
        if (n == null) return f.air().contains(key) ? 0.0D : Double.NaN;
        return n.lava() == c.lava() && body(f, n) == null && !reconstruction(f, n).jet()
                ? n.cornerVolume() : Double.NaN;
    }

    /**
     * Checks the four cells sharing corner (x, z): (x-1, z-1), (x-1, z), (x, z-1) and (x, z).
     */
    private static double poolCorner(Frame f, Visual c, int x, int z) {
        // An effectively full neighbouring source is horizontal support, not a hydraulic gradient.
        for (int dx = -1; dx <= 0; dx++) for (int dz = -1; dz <= 0; dz++) {
            long key = new BlockPos(x + dx, c.pos().getY(), z + dz).asLong();
            Visual n = f.cells().get(key); if (n == null) n = f.boundary().get(key);
            // A corner touching a full cell with no air above is pinned at full height; the cell
            // itself counts full by the volume it is drawn with, which pool() then receives.
            if (n != null && n.lava() == c.lava() && (n == c ? c.volume() : n.cornerVolume()) == 1.0D && !n.airAbove()) return 1.0D;
        }
        // Otherwise the corner height is combined from the four samples, where NaN marks cells
        // that do not contribute.
        return ContinuousFluidSurface.sharedCorner(poolSample(f, c, x - 1, z - 1), poolSample(f, c, x - 1, z),
                poolSample(f, c, x, z - 1), poolSample(f, c, x, z));
    }

    /**
     * Jets get a flat boundary at pool height; pools get corners in the order (x, z), (x, z+1),
     * (x+1, z+1), (x+1, z), the same order poolTop and poolSides use for vertices.
     */
    private static double[] poolBoundary(Frame f, Visual c) {
        var shape = reconstruction(f, c); if (shape.jet()) return new double[] {shape.poolHeight(), shape.poolHeight(), shape.poolHeight(), shape.poolHeight()};
        int x = c.pos().getX(), z = c.pos().getZ();
        return new double[] {poolCorner(f, c, x, z), poolCorner(f, c, x, z + 1), poolCorner(f, c, x + 1, z + 1), poolCorner(f, c, x + 1, z)};
    }

    /**
     * Central differences of neighbouring corners, with NaN neighbours replaced by the centre;
     * east 0.8 and west 0.6 give nx = -0.1, and (nx, 1, nz) is normalised.
     */
    private static double[] poolNormal(Frame f, Visual c, int x, int z) {
        double center = poolCorner(f, c, x, z);
        double west = poolCorner(f, c, x - 1, z), east = poolCorner(f, c, x + 1, z);
        double north = poolCorner(f, c, x, z - 1), south = poolCorner(f, c, x, z + 1);
        double nx = -0.5D * ((Double.isNaN(east) ? center : east) - (Double.isNaN(west) ? center : west));
        double nz = -0.5D * ((Double.isNaN(south) ? center : south) - (Double.isNaN(north) ? center : north));
        double inverse = 1.0D / Math.sqrt(1.0D + nx * nx + nz * nz);
        return new double[] {nx * inverse, inverse, nz * inverse};
    }

    private static void poolTop(VertexConsumer v, Frame f, Visual c, double x, double y, double z,
            ContinuousFluidSurface.Pool p) {
        double[] h = p.boundary(); double w = p.inset(), innerY = y + p.innerHeight();
        double[][] outer = {{x,y+h[0],z}, {x,y+h[1],z+1}, {x+1,y+h[2],z+1}, {x+1,y+h[3],z}};
        int wx = c.pos().getX(), wz = c.pos().getZ();
        double[][] normals = {poolNormal(f, c, wx, wz), poolNormal(f, c, wx, wz + 1),
                poolNormal(f, c, wx + 1, wz + 1), poolNormal(f, c, wx + 1, wz)};
        double[] depth = {-1, -1, -1, -1};
        // With no inset the top is one quad; otherwise four sloped bands lead from the outer
        // corners to a flat inner square at the inner height.
        if (w == 0.0D) { quad(v, outer, c, depth, normals); return; }
        double[][] inner = {{x+w,innerY,z+w}, {x+w,innerY,z+1-w}, {x+1-w,innerY,z+1-w}, {x+1-w,innerY,z+w}};
        double[][] innerNormals = new double[4][];
        double[][] coordinates = {{w,w},{w,1-w},{1-w,1-w},{1-w,w}};
        // Inner normals blend the corner normals bilinearly; with inset 0.25 the first inner point
        // weights the corners 0.5625, 0.1875, 0.0625 and 0.1875 before normalising.
        for (int i = 0; i < 4; i++) {
            double s = coordinates[i][0], t = coordinates[i][1];
            double[] n = new double[3];
            for (int axis = 0; axis < 3; axis++) n[axis] = (1-s) * (1-t) * normals[0][axis]
                    + (1-s) * t * normals[1][axis] + s * t * normals[2][axis]
                    + s * (1-t) * normals[3][axis];
            double inverse = 1 / Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
            for (int axis = 0; axis < 3; axis++) n[axis] *= inverse;
            innerNormals[i] = n;
        }
        for (int edge = 0; edge < 4; edge++) {
            int next = (edge + 1) & 3;
            quad(v, new double[][] {outer[edge], outer[next], inner[next], inner[edge]}, c,
                    depth, new double[][] {normals[edge], normals[next],
                            innerNormals[next], innerNormals[edge]});
        }
        quad(v, inner, c, depth, innerNormals);
    }

    /** Jet cross-sections: widened into a pool at its foot and matched to neighbouring jets at its ends. */
    private static ContinuousFluidSurface.Jet jetProfile(Frame f, Visual c,
            ContinuousFluidSurface.Reconstruction shape) {
        // Top area is zero when the jet ends inside the cell; with a pool at the foot the bottom
        // widens by 1.6, e.g. area 0.4 becomes 0.64, capped at 1.
        double area = shape.jetArea();
        double bottom = area;
        double top = shape.topHeight() < 1.0D ? 0.0D : area;
        if (shape.poolHeight() > 0.0D) bottom = Math.min(1.0D, area * 1.6D);
        else {
            Visual below = same(f, c, 0, -1, 0);
            if (below != null) {
                var lower = reconstruction(f, below);
                if (lower.jet()) bottom = ContinuousFluidSurface.interfaceArea(area, lower.jetArea());
            }
        }
        Visual above = same(f, c, 0, 1, 0);
        if (above != null) {
            var upper = reconstruction(f, above);
            // Above a jet the top meets it through interfaceArea; under a pool that is not part of
            // a body it widens to the full cell.
            if (upper.jet()) top = ContinuousFluidSurface.interfaceArea(area, upper.jetArea());
            else if (body(f, above) == null && upper.poolHeight() > 0.0D) top = 1.0D;
        }
        return ContinuousFluidSurface.jet(area, bottom, top);
    }

    private static boolean sameSection(ContinuousFluidSurface.Section a, ContinuousFluidSurface.Section b) {
        // Two sections count as equal when half width and bevel both differ by less than 1e-12.
        return Math.abs(a.halfWidth() - b.halfWidth()) < 1.0e-12D
                && Math.abs(a.bevel() - b.bevel()) < 1.0e-12D;
    }

    private static void loft(VertexConsumer v, double x, double lowerY, double z,
            ContinuousFluidSurface.Section lower, double upperY, ContinuousFluidSurface.Section upper,
            Visual c) {
        // Zero or negative heights draw nothing; otherwise the two 8-point outlines are joined
        // edge by edge.
        if (upperY - lowerY <= 1.0e-12D) return;
        double[][] bottom = lower.outline(x, lowerY, z);
        double[][] top = upper.outline(x, upperY, z);
        double[][] bottomNormals = new double[8][]; double[][] topNormals = new double[8][];
        for (int point = 0; point < 8; point++) {
            bottomNormals[point] = jetNormal(bottom[point], top[point], x + 0.5D, z + 0.5D,
                    upperY - lowerY, false);
            topNormals[point] = jetNormal(bottom[point], top[point], x + 0.5D, z + 0.5D,
                    upperY - lowerY, true);
        }
        for (int edge = 0; edge < 8; edge++) {
            int next = (edge + 1) & 7;
            // Skip edges that collapse to zero width at both ends.
            if (Math.abs(bottom[edge][0] - bottom[next][0]) + Math.abs(bottom[edge][2] - bottom[next][2])
                    + Math.abs(top[edge][0] - top[next][0]) + Math.abs(top[edge][2] - top[next][2])
                    < 1.0e-12D) continue;
            // Depth hints are the full widths, twice the half width at each end.
            quad(v, new double[][] {bottom[edge], bottom[next], top[next], top[edge]}, c,
                    new double[] {2 * lower.halfWidth(), 2 * lower.halfWidth(),
                            2 * upper.halfWidth(), 2 * upper.halfWidth()},
                    new double[][] {bottomNormals[edge], bottomNormals[next],
                            topNormals[next], topNormals[edge]});
        }
    }

    private static double[] jetNormal(double[] bottom, double[] top, double centerX,
            double centerZ, double height, boolean upper) {
        // Uses the radial direction from the cell centre at this end, or at the other end when
        // this point lies on the axis, and (0, 0, 1) when both do. Moving inward by 0.1 over
        // height 1 gives ny = 0.1 before normalising, tilting the normal upward.
        double[] point = upper ? top : bottom;
        double nx = point[0] - centerX, nz = point[2] - centerZ;
        double length = Math.hypot(nx, nz);
        if (length < 1.0e-12D) {
            point = upper ? bottom : top;
            nx = point[0] - centerX; nz = point[2] - centerZ; length = Math.hypot(nx, nz);
        }
        if (length < 1.0e-12D) return new double[] {0.0D, 0.0D, 1.0D};
        nx /= length; nz /= length;
        double ny = -(nx * (top[0] - bottom[0]) + nz * (top[2] - bottom[2])) / height;
        double inverse = 1.0D / Math.sqrt(1.0D + ny * ny);
        return new double[] {nx * inverse, ny * inverse, nz * inverse};
    }

    private static void cap(VertexConsumer v, double x, double y, double z,
            ContinuousFluidSurface.Section section, Visual c) {
        cap(v, x, y, z, section, c, true);
    }

    private static void cap(VertexConsumer v, double x, double y, double z,
            ContinuousFluidSurface.Section section, Visual c, boolean upward) {
        // Sections with area at or below 1e-14 are not capped.
        if (section.area() <= 1.0e-14D) return;
        double[][] points = section.outline(x, y, z);
        double[] center = {x + .5D, y, z + .5D};
        double[] normal = {0D, upward ? 1D : -1D, 0D};
        double depth = 2.0D * section.halfWidth();
        // The outline is fanned from its centre, two outline edges per quad.
        for (int i = 0; i < 8; i += 2)
            quad(v, upward
                            ? new double[][] {center, points[i], points[(i + 1) & 7], points[(i + 2) & 7]}
                            : new double[][] {center, points[(i + 2) & 7], points[(i + 1) & 7], points[i]}, c,
                    new double[] {depth, depth, depth, depth},
                    new double[][] {normal, normal, normal, normal});
    }

    private static void ring(VertexConsumer v, double x, double y, double z,
            ContinuousFluidSurface.Section outer, ContinuousFluidSurface.Section cover, Visual c) {
        ring(v, x, y, z, outer, cover, c, true);
    }

    private static void ring(VertexConsumer v, double x, double y, double z,
            ContinuousFluidSurface.Section outer, ContinuousFluidSurface.Section cover, Visual c,
            boolean upward) {
        // Nothing is drawn when the cover fills the outer outline; with no cover the ring becomes
        // a full cap.
        if (cover.area() >= outer.area() - 1.0e-12D) return;
        if (cover.area() <= 1.0e-14D) { cap(v, x, y, z, outer, c, upward); return; }
        double[][] a = outer.outline(x, y, z), b = cover.outline(x, y, z);
        for (int e = 0; e < 8; e++) {
            int next = (e + 1) & 7;
            quad(v, upward
                            ? new double[][] {a[e], a[next], b[next], b[e]}
                            : new double[][] {a[e], b[e], b[next], a[next]}, c);
        }
    }

    private static void poolSides(VertexConsumer v, Frame f, Visual c, double x, double y, double z,
            double[] h) {
        // Each edge row holds: this cell's two corners, the neighbour offset dx and dz, the solid
        // face index, and the neighbour's matching two corners.
        double[][] top = {{x,y+h[0],z}, {x,y+h[1],z+1}, {x+1,y+h[2],z+1}, {x+1,y+h[3],z}};
        int[][] edges = {{0,3,0,-1,2,1,2}, {1,0,-1,0,4,2,3}, {2,1,0,1,3,3,0}, {3,2,1,0,5,0,1}};
        for (int[] e : edges) {
            if (c.solidFaces()[e[4]]) continue;
            Visual n = same(f, c, e[2], 0, e[3]);
            Body neighbourBody = n == null ? null : body(f, n);
            if (neighbourBody != null && !neighbourBody.mesh().compact())
                poolAgainstBody(v, top[e[0]], top[e[1]], y, h[e[0]], h[e[1]],
                        neighbourBody.shape().bottom() - c.pos().getY(),
                        neighbourBody.shape().top() - c.pos().getY(), c);
            else {
                // A neighbour with no same-liquid cell or a compact body gives zero heights;
                // exposedEdge then returns the edge part where this surface stands above the
                // neighbour's, or null.
                double[] nh = n != null && neighbourBody == null
                        ? poolBoundary(f, n) : new double[4];
                double na = nh[e[5]], nb = nh[e[6]], ha = h[e[0]], hb = h[e[1]];
                var span = ContinuousFluidSurface.exposedEdge(ha, hb, na, nb);
                if (span == null) continue;
                double[] a = top[e[0]], b = top[e[1]];
                double from = span.from(), to = span.to();
                double ax = a[0] + (b[0] - a[0]) * from, az = a[2] + (b[2] - a[2]) * from;
                double bx = a[0] + (b[0] - a[0]) * to, bz = a[2] + (b[2] - a[2]) * to;
                // The side quad runs from the neighbour's interpolated height up to this cell's
                // along the exposed part.
                quad(v, new double[][] {{ax,y+na+(nb-na)*from,az}, {ax,y+ha+(hb-ha)*from,az},
                        {bx,y+ha+(hb-ha)*to,bz}, {bx,y+na+(nb-na)*to,bz}}, c);
            }
        }
    }

    /**
     * Heights are relative to the cell's base. Below the body's bottom the wall is drawn up to the
     * lower of surface and body bottom; above its top only the part of the surface above it is
     * drawn.
     */
    private static void poolAgainstBody(VertexConsumer v, double[] a, double[] b, double y,
            double ha, double hb, double bodyBottom, double bodyTop, Visual c) {
        double ceiling = Math.max(0.0D, bodyBottom);
        if (ceiling > 0.0D) {
            ArrayList<Double> cuts = new ArrayList<>();
            cuts.add(0.0D); cuts.add(1.0D);
            // The edge is split where the surface crosses the ceiling; heights 0.2 and 0.8 against
            // a ceiling of 0.5 split it at 0.5.
            if (ha != hb) { double crossing = (ceiling - ha) / (hb - ha); if (crossing > 0.0D && crossing < 1.0D) cuts.add(crossing); }
            cuts.sort(Double::compare);
            for (int i = 1; i < cuts.size(); i++) {
                double from = cuts.get(i - 1), to = cuts.get(i);
                double first = Math.min(ceiling, ha + (hb - ha) * from);
                double second = Math.min(ceiling, ha + (hb - ha) * to);
                edgeBand(v, a, b, y, from, to, 0.0D, 0.0D, first, second, c);
            }
        }
        double floor = Math.max(0.0D, bodyTop);
        var span = ContinuousFluidSurface.exposedEdge(ha, hb, floor, floor);
        if (span != null) edgeBand(v, a, b, y, span.from(), span.to(), floor, floor,
                ha + (hb - ha) * span.from(), ha + (hb - ha) * span.to(), c);
    }

    private static void edgeBand(VertexConsumer v, double[] a, double[] b, double y,
            double from, double to, double lowerA, double lowerB, double upperA, double upperB,
            Visual c) {
        // Bands whose summed height at both ends is 1e-12 or less are skipped.
        if (upperA - lowerA + upperB - lowerB <= 1.0e-12D) return;
        double ax = a[0] + (b[0] - a[0]) * from, az = a[2] + (b[2] - a[2]) * from;
        double bx = a[0] + (b[0] - a[0]) * to, bz = a[2] + (b[2] - a[2]) * to;
        quad(v, new double[][] {{ax, y + lowerA, az}, {ax, y + upperA, az},
                {bx, y + upperB, bz}, {bx, y + lowerB, bz}}, c);
    }

    /**
     * Flat-shaded quad: the normal is the first non-degenerate cross product from point 0,
     * defaulting to straight up, with depth hint -1.
     */
    private static void quad(VertexConsumer v, double[][] points, Visual c) {
        Vector3f normal = new Vector3f(0, 1, 0);
        for (int i = 1; i < 3; i++) {
            Vector3f a = new Vector3f((float) (points[i][0]-points[0][0]), (float) (points[i][1]-points[0][1]), (float) (points[i][2]-points[0][2]));
            Vector3f b = new Vector3f((float) (points[i+1][0]-points[0][0]), (float) (points[i+1][1]-points[0][1]), (float) (points[i+1][2]-points[0][2]));
            a.cross(b); if (a.lengthSquared() > 1.0e-12D) { normal = a.normalize(); break; }
        }
        double[][] normals = new double[4][3];
        for (int i = 0; i < 4; i++) normals[i] = new double[] {normal.x, normal.y, normal.z};
        quad(v, points, c, new double[] {-1, -1, -1, -1}, normals);
    }

    private static void quad(VertexConsumer v, double[][] points, Visual c, double[] depthHints,
            double[][] normals) {
        ProbeRegion region = probeRegion;
        // Every quad counts toward the cell's probe total when the cell lies in the watched
        // region.
        if (region != null && region.contains(c.pos()))
            watchedOpticalQuads.computeIfAbsent(c.pos().asLong(), key -> new LongAdder()).increment();
        float r = ((c.color() >> 16) & 255) / 255.0F;
        float g = ((c.color() >> 8) & 255) / 255.0F;
        float b = (c.color() & 255) / 255.0F;
        // Lava is opaque; water alpha is 0.5 plus 0.4 times light, so light 0.73 gives about 0.79.
        float alpha = c.lava() ? 1.0F : 0.50F + 0.40F * c.light();
        float speed = (float) Math.sqrt(c.vx * c.vx + c.vy * c.vy + c.vz * c.vz);
        // The UV pair carries the depth hint and the cell's speed instead of texture coordinates.
        for (int i = 0; i < 4; i++) v.addVertex((float) points[i][0], (float) points[i][1], (float) points[i][2])
                .setUv((float) depthHints[i], speed).setColor(r, g, b, alpha)
                .setNormal((float) normals[i][0], (float) normals[i][1], (float) normals[i][2]);
    }

    /**
     * Releases the native cache, the staging buffer and the optics pass; pipeline() rebuilds
     * nothing here, and the buffer is recreated on the next draw.
     */
    public static void close() {
        NativeLiquidSurfaceCache.close(); geometryFrame = null;
        if (buffer != null) { buffer.close(); buffer = null; }
        optics.close();
    }

    private ContinuousFluidRenderer() {}

    /**
     * Interpolates from the starting state toward the cell's target, using elapsed time in units
     * of 100 ms, so a value of 1 is reached 100 ms after at.
     */
    private record Transition(FluidSnapshotPayload.Cell cell, double from, float fromX, float fromY, float fromZ, long at) {
        double volume(long now) { return ContinuousFluidSurface.interpolate(from, cell.volume(), (now - at) / 1.0e8); }
        private float velocity(float from, float to, long now) {
            // Velocity blends linearly and is clamped, so it stays at the target after 100 ms.
            return (float) (from + (to - from) * Math.clamp((now - at) / 1.0e8D, 0.0D, 1.0D));
        }
        FluidSnapshotPayload.Cell visual(long now) {
            return new FluidSnapshotPayload.Cell(cell.pos(), (float) volume(now),
                    velocity(fromX, cell.velocityX(), now), velocity(fromY, cell.velocityY(), now),
                    velocity(fromZ, cell.velocityZ(), now), cell.lava());
        }
    }

    /**
     * Containment is inclusive on every axis.
     */
    private record ProbeRegion(BlockPos min, BlockPos max) {
        boolean contains(BlockPos p) {
            return p.getX() >= min.getX() && p.getX() <= max.getX()
                    && p.getY() >= min.getY() && p.getY() <= max.getY()
                    && p.getZ() >= min.getZ() && p.getZ() <= max.getZ();
        }
    }

    /**
     * solidFaces uses Direction ordinal order; cornerVolume is the authoritative target volume
     * when one matches, otherwise the native volume.
     */
    private record Visual(BlockPos pos, double volume, float vx, float vy, float vz, boolean lava,
            boolean falling, boolean[] solidFaces, int color, float light, boolean airBelow,
            boolean airAbove, double cornerVolume) {}

    /**
     * Cache key fields plus the boundary cells and air positions built for them.
     */
    private record BoundaryCache(ClientLevel owner, long tick, long revision,
            Set<Long> owned, Map<Long, Visual> values, Set<Long> air) {}

    private record Wet(BlockPos pos, float saturation) {}

    /**
     * Immutable per-extraction snapshot shared by draw and every shape helper.
     */
    private record Frame(Map<Long, Visual> cells, Map<Long, Visual> boundary, Set<Long> air,
            List<Wet> wet, Vector4f fog, float time, Vector3f sky,
            Vector3f horizon, float sunAngle, float sunPower, float rain, boolean underwater,
            float daylight) {}

    /**
     * mesh is null for first-pass bodies and set on the bodies geometry publishes.
     */
    private record Body(int x, int z, int firstY, int lastY,
            ContinuousFluidSurface.FreeBody shape, ContinuousFluidSurface.FreeBodyMesh mesh,
            Visual material) {}

    /**
     * Tied to the Frame it was built from; streams and bodyCells are keyed by BlockPos.asLong.
     */
    private record Geometry(Frame owner, Set<Long> streams, Map<Long, Body> bodyCells,
            List<Body> bodies) {}
}
