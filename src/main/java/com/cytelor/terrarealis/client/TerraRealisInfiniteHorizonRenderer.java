/*
 * Draws a far terrain mesh received from the server beyond the loaded chunks, and writes each
 * pixel's horizon distance into a float texture. A network receiver queues each overworld mesh in
 * an atomic slot. The end-of-tick handler adopts that mesh, refreshes which cells
 * HorizonTerrainMatch reports, and periodically asks the server for a new mesh. At the end of
 * level extraction a Frame snapshot is stored; draw reads it to build camera-relative quads, runs
 * one render pass with two color targets, and exposes the distance texture through
 * atmosphereRange. A newly adopted mesh cross-fades from the previously shown shape over 1.5
 * seconds.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.horizon.HorizonInterpolation;
import com.cytelor.terrarealis.horizon.HorizonMesh;
import com.cytelor.terrarealis.horizon.HorizonPayload;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.commands.RenderPassDescriptor;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.slf4j.LoggerFactory;

public final class TerraRealisInfiniteHorizonRenderer {
    /**
     * Holds at most one incoming mesh together with the level it arrived for; the tick handler
     * takes it with getAndSet, so each payload is adopted once and a newer one replaces an older
     * one that was not yet taken.
     */
    private static final AtomicReference<Pending> pending = new AtomicReference<>();
    /**
     * mesh is the latest target shape; previous is the shape the fade starts from, or null when no
     * fade is running.
     */
    private static HorizonMesh mesh, previous;
    /**
     * System.nanoTime of the last adoption; the fade factor is the elapsed time over 1.5e9 ns,
     * clamped to 0..1.
     */
    private static long transitionStart;
    /**
     * Level the mesh belongs to; when the client level differs, the tick handler discards all mesh
     * state.
     */
    private static ClientLevel owner;
    /**
     * Written at the end of extraction and read by draw, so draw works on one consistent snapshot.
     */
    private static volatile Frame frame;
    /**
     * Counts ticks toward the next request check, which happens on every 100th tick.
     */
    private static int requestTicks;
    private static StagedVertexBuffer buffer;
    private static RenderPipeline pipeline;
    private static GpuTexture range;
    private static GpuTextureView rangeView;
    /**
     * rangeValid is cleared at the start of every draw and set only after a completed pass;
     * failed, once set by a draw exception, keeps ready false and stops all drawing.
     */
    private static boolean rangeValid; private static boolean failed;
    private static long drawnFrames;
    /**
     * One flag per grid cell, indexed z * (side - 1) + x, taken from HorizonTerrainMatch; flagged
     * cells are not drawn and are counted in coveredCells.
     */
    private static boolean[] compiledCells;
    private static int coveredCells;
    /**
     * Largest horizontal distance from the player to the centre of a flagged cell, recomputed each
     * tick.
     */
    private static double coveredRadius;
    /** Distance texture written by the last horizon draw, or null when it is not valid. */
    public static GpuTextureView atmosphereRange() { return rangeValid ? rangeView : null; }
    /** Number of frames in which the horizon was drawn. */
    public static long drawnFrames() { return drawnFrames; }
    public static int coveredCells() { return coveredCells; }
    public static double coveredRadius() { return coveredRadius; }
    /**
     * Smaller of the mesh radius and the configured chunk distance in blocks: 32 chunks gives 512,
     * so a mesh of radius 600 reports 512. Returns 0 when not ready.
     */
    public static int visibleRadius() {
        return ready() ? Math.min(mesh.radius(), TerraRealisConfig.get().distanzaLODChunk * 16) : 0;
    }
    /**
     * Requires no earlier failure, the orizzonteLOD option, a mesh owned by the current level, and
     * a player position that the mesh covers.
     */
    public static boolean ready() {
        Minecraft client = Minecraft.getInstance();
        return !failed && TerraRealisConfig.get().orizzonteLOD && mesh != null && owner == client.level
                && client.player != null && mesh.covers(client.player.getX(), client.player.getZ());
    }
    public static void registra() {
        ClientPlayNetworking.registerGlobalReceiver(HorizonPayload.TYPE, (payload, context) -> {
            // Only overworld payloads are queued; the level is stored with the mesh so that a mesh
            // arriving before a level change is dropped at the tick.
            if (context.client().level != null && context.client().level.dimension().equals(Level.OVERWORLD))
                pending.set(new Pending(payload.mesh(), context.client().level));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Clears all world state, including the queued mesh, but keeps GPU resources for
            // reuse.
            pending.set(null); mesh = previous = null; owner = null; frame = null;
            compiledCells = null; coveredCells = 0; coveredRadius = 0; HorizonTerrainMatch.reset();
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // A level switch, including to or from no level, discards the meshes and restarts the
            // request counter.
            if (owner != client.level) {
                mesh = previous = null; owner = client.level; frame = null; compiledCells = null;
                coveredCells = 0; coveredRadius = 0; requestTicks = 0; HorizonTerrainMatch.reset();
            }
            if (client.level == null || client.player == null || !TerraRealisConfig.get().orizzonteLOD
                    || !client.level.dimension().equals(Level.OVERWORLD)) return;
            Pending incoming = pending.getAndSet(null);
            if (incoming != null && incoming.owner() == client.level) {
                // Freezes what is on screen now as the new fade start: a mesh arriving 0.75 s
                // after the last one blends previous and mesh at 0.5, so the fade starts from that
                // half-way shape instead of jumping.
                previous = mesh == null ? null :
                        HorizonInterpolation.blend(previous, mesh,
                                (float) Math.clamp((System.nanoTime() - transitionStart) / 1.5e9, 0.0, 1.0));
                mesh = incoming.mesh(); transitionStart = System.nanoTime(); owner = client.level;
            }
            if (mesh != null) {
                // Each tick the mesh passes through HorizonTerrainMatch.update and its cell flags
                // are recomputed; the coverage figures are then rebuilt from zero.
                mesh = HorizonTerrainMatch.update(client.level, mesh);
                compiledCells = HorizonTerrainMatch.compiledCells(client.level, mesh);
                coveredCells = 0; coveredRadius = 0;
                // side counts vertices per row, so there are side - 1 cells per row; a cell centre
                // is the mean of its two bounding offsets.
                int cells = mesh.side() - 1;
                for (int i = 0; i < compiledCells.length; i++) if (compiledCells[i]) {
                    coveredCells++;
                    int x = i % cells, z = i / cells;
                    coveredRadius = Math.max(coveredRadius, Math.hypot(
                            mesh.x() + (mesh.offsets()[x] + mesh.offsets()[x + 1]) * .5 - client.player.getX(),
                            mesh.z() + (mesh.offsets()[z] + mesh.offsets()[z + 1]) * .5 - client.player.getZ()));
                }
            }
            // The counter resets before the check, so a request is considered once per 100 ticks.
            if (++requestTicks < 100) return; requestTicks = 0;
            int radius = TerraRealisConfig.get().distanzaLODChunk * 16;
            // Asks for a new mesh when none exists, when its radius differs from the configured
            // one, or when the player is more than 256 blocks from the mesh centre on either axis;
            // at 32 chunks the requested radius is 512.
            if (ClientPlayNetworking.canSend(HorizonPayload.Request.TYPE) && (mesh == null || mesh.radius() != radius
                    || Math.abs(client.player.getX() - mesh.x()) > 256 || Math.abs(client.player.getZ() - mesh.z()) > 256))
                ClientPlayNetworking.send(new HorizonPayload.Request(radius));
        });
        LevelExtractionEvents.END_EXTRACTION.register(context -> {
            // Hidden when not ready, when the camera is in any fluid other than none or
            // atmospheric, or when the camera entity is blind or in darkness.
            boolean visible = ready();
            FogType fluid = context.camera().getFluidInCamera();
            visible &= fluid == FogType.NONE || fluid == FogType.ATMOSPHERIC;
            if (context.camera().entity() instanceof LivingEntity living)
                visible &= !living.hasEffect(MobEffects.BLINDNESS) && !living.hasEffect(MobEffects.DARKNESS);
            // Same fade factor as the tick handler uses; previous is passed only while the fade is
            // under way and is dropped once the factor reaches 1.
            float blend = (float) Math.clamp((System.nanoTime() - transitionStart) / 1.5e9, 0.0, 1.0);
            // Light is 1 - skyDarken / 15 with a floor of 0.12, so skyDarken 6 gives 0.6; the fog
            // color is copied into a new vector.
            frame = new Frame(mesh, blend < 1 ? previous : null, blend, compiledCells, visible,
                    Math.max(.12f, 1 - context.level().getSkyDarken() / 15f),
                    new Vector4f(context.levelState().cameraRenderState.fogData.color));
            if (blend >= 1) previous = null;
        });
    }
    /**
     * Built once and cached. It takes the vertex format, bind group layouts and first color target
     * from DEBUG_FILLED_BOX, and draws culled quads with a depth test that passes for greater
     * values and writes depth.
     */
    private static RenderPipeline pipeline() {
        if (pipeline == null) {
            RenderPipeline base = RenderPipelines.DEBUG_FILLED_BOX;
            RenderPipeline.Builder b = RenderPipeline.builder()
                    .withLocation(Identifier.fromNamespaceAndPath("terra_realis", "horizon"))
                    .withVertexShader(Identifier.fromNamespaceAndPath("terra_realis", "core/horizon"))
                    .withFragmentShader(Identifier.fromNamespaceAndPath("terra_realis", "core/horizon"))
                    .withVertexBinding(0, base.getVertexFormatBinding(0))
                    .withPrimitiveTopology(PrimitiveTopology.QUADS).withCull(true)
                    .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN, true));
            for (BindGroupLayout layout : base.getBindGroupLayouts()) b.withBindGroupLayout(layout);
            b.withColorTargetState(base.getColorTargetStates().getFirst());
            // Second target stores the horizon distance in a single float channel
            b.withColorTargetState(1, new ColorTargetState(Optional.empty(), GpuFormat.R32_FLOAT, 15));
            pipeline = b.build();
        }
        return pipeline;
    }
    public static void draw(GameRenderer renderer, LevelRenderState state) {
        // Cleared first so that atmosphereRange returns null whenever this frame does not complete
        // a pass.
        rangeValid = false;
        // This return is before the try, so this path skips the depth clear and endFrame below.
        Frame current = frame; if (current == null || !current.visible() || failed) return;
        RenderTarget target = renderer.mainRenderTarget();
        try {
            RenderPipeline pipe = pipeline();
            // The vertex staging buffer is created once with size 8 << 20 and kept until close.
            if (buffer == null) buffer = new StagedVertexBuffer(() -> "Terra Realis distant terrain", 8 << 20);
            StagedVertexBuffer.Draw draw = buffer.appendDraw(pipe.getVertexFormatBinding(0), PrimitiveTopology.QUADS);
            VertexConsumer v = buffer.getVertexBuilder(draw);
            // The fade is applied on every frame, so the shape changes smoothly between ticks.
            HorizonMesh horizon = HorizonInterpolation.blend(
                    current.previous(), current.mesh(), current.blend());
            Vec3 camera = state.cameraRenderState.pos;
            int side = horizon.side();
            // Cells whose centre lies beyond 85% of the mesh radius are skipped; a radius of 512
            // gives a cut-off of 435.2 blocks.
            double outer = horizon.radius() * .85;
            for (int z = 0; z < side - 1; z++) for (int x = 0; x < side - 1; x++) {
                if (current.compiledCells() != null && current.compiledCells()[z * (side - 1) + x]) continue;
                double cx = horizon.x() + (horizon.offsets()[x] + horizon.offsets()[x + 1]) * .5 - camera.x;
                double cz = horizon.z() + (horizon.offsets()[z] + horizon.offsets()[z + 1]) * .5 - camera.z;
                double distance = Math.hypot(cx, cz); if (distance > outer) continue;
                // Vertex index of the cell's corner in the side-wide vertex grid, unlike the (side
                // - 1)-wide cell index above.
                int i = z * side + x;
                // Each slope is the height rise along +x or +z divided by the spacing of the
                // neighbouring offsets.
                float slopeX = (horizon.heights()[i + 1] - horizon.heights()[i]) /
                        (horizon.offsets()[x + 1] - horizon.offsets()[x]);
                float slopeZ = (horizon.heights()[i + side] - horizon.heights()[i]) /
                        (horizon.offsets()[z + 1] - horizon.offsets()[z]);
                // Shade runs from 0.65 to 1 and is scaled by the frame light; a flat cell gives (1
                // - 0) / 1 = 1, so its shade equals the light, while steep faces drop toward 0.65.
                float shade = (float) (0.65 + .35 * Math.clamp((1 - slopeX * .5 - slopeZ * .3) /
                        Math.sqrt(1 + slopeX * slopeX + slopeZ * slopeZ), 0.0, 1.0)) * current.light();
                for (int corner = 0; corner < 4; corner++) {
                    // Corners are emitted in the order (x,z), (x,z+1), (x+1,z+1), (x+1,z); with
                    // culling on, this winding decides which face is kept.
                    int index = i + (corner == 1 || corner == 2 ? side : 0) + (corner >= 2 ? 1 : 0);
                    int vx = index % side, vz = index / side; int color = horizon.colors()[index];
                    double dx = horizon.x() + horizon.offsets()[vx] - camera.x;
                    double dz = horizon.z() + horizon.offsets()[vz] - camera.z;
                    // Mist is the squared ratio of distance to the cut-off, times 0.95: half-way
                    // gives 0.2375 and the cut-off gives 0.95, so colors fade toward the fog color
                    // but never reach it fully.
                    float mist = (float) Math.clamp(Math.pow(Math.hypot(dx, dz) / outer, 2) * .95, 0.0, 1.0);
                    // Unpacks the red, green and blue bytes of the packed color and darkens each
                    // by shade.
                    float r = ((color >> 16) & 255) / 255f * shade, g = ((color >> 8) & 255) / 255f * shade,
                            b = (color & 255) / 255f * shade;
                    // Positions are written relative to the camera.
                    v.addVertex((float) dx, (float) (horizon.heights()[index] - camera.y), (float) dz)
                            .setColor(r * (1 - mist) + current.fog().x * mist,
                                    g * (1 - mist) + current.fog().y * mist,
                                    b * (1 - mist) + current.fog().z * mist, 1f);
                }
            }
            buffer.upload();
            StagedVertexBuffer.ExecuteInfo info = buffer.getExecuteInfo(draw);
            // No draw was produced; the finally block still clears depth and ends the buffer
            // frame.
            if (info == null) return;
            // The distance texture is re-created whenever the main target size changes, closing
            // the old view and texture first.
            if (range == null || range.getWidth(0) != target.width || range.getHeight(0) != target.height) {
                if (rangeView != null) rangeView.close(); if (range != null) range.close();
                range = RenderSystem.getDevice().createTexture("Terra Realis horizon distance (m)", 14,
                        GpuFormat.R32_FLOAT, target.width, target.height, 1, 1);
                rangeView = RenderSystem.getDevice().createTextureView(range);
            }
            // Passes the camera rotation, the camera position taken modulo 4096 on each axis, and
            // an identity matrix as the last argument.
            GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(
                    new Matrix4f(state.cameraRenderState.viewRotationMatrix), new Vector4f(1),
                    new Vector3f((float) (camera.x % 4096), (float) (camera.y % 4096),
                            (float) (camera.z % 4096)), new Matrix4f());
            CompiledRenderPipeline compiled = RenderSystem.getCompiledPipeline(pipe);
            // The main color target is kept as it is, the distance target is cleared to zero, and
            // depth is cleared to 0.
            RenderPassDescriptor descriptor = RenderPassDescriptor.builder(
                    () -> "Terra Realis horizon and atmospheric range")
                    .withColorAttachment(target.getColorTextureView())
                    .withColorAttachment(rangeView, Optional.of(new Vector4f()))
                    .withDepthAttachment(target.getDepthTextureView(), OptionalDouble.of(0)).build();
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(descriptor)) {
                pass.setPipeline(compiled); RenderSystem.bindDefaultUniforms(pass);
                pass.setUniform("DynamicTransforms", transforms);
                pass.setVertexBuffer(0, info.vertexBuffer().slice());
                pass.setIndexBuffer(info.indexBuffer(), info.indexType());
                pass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
            }
            // The counter and the validity flag change only after the pass finishes without an
            // exception.
            drawnFrames++; rangeValid = true;
        } catch (RuntimeException e) {
            // A single failure disables the horizon: ready reports false, and later draws return
            // at once, leaving ordinary fog.
            failed = true;
            LoggerFactory.getLogger("TerraRealisHorizon")
                    .error("Native horizon rendering failed; retaining ordinary chunk fog", e);
        } finally {
            // Clears depth to 0 again after the horizon pass, so later drawing does not depth-test
            // against the horizon; it also ends the staging buffer frame on every path inside the
            // try.
            RenderSystem.getDevice().createCommandEncoder().clearDepthTexture(target.getDepthTexture(), 0);
            if (buffer != null) buffer.endFrame();
        }
    }
    /**
     * Releases the staging buffer and the distance texture; the cached pipeline and mesh state
     * remain, and the next draw re-creates both resources.
     */
    public static void close() {
        rangeValid = false; if (buffer != null) { buffer.close(); buffer = null; }
        if (rangeView != null) { rangeView.close(); rangeView = null; }
        if (range != null) { range.close(); range = null; }
    }
    private TerraRealisInfiniteHorizonRenderer() {}
    /**
     * Mesh waiting in the atomic slot, tagged with the level it arrived for.
     */
    private record Pending(HorizonMesh mesh, ClientLevel owner) {}
    /**
     * Per-frame snapshot built at extraction: the meshes and fade factor, cell flags, visibility,
     * light and fog color.
     */
    private record Frame(HorizonMesh mesh, HorizonMesh previous, float blend, boolean[] compiledCells, boolean visible,
                         float light, Vector4f fog) {}
}
