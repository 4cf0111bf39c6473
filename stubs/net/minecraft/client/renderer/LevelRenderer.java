// Stand-in for Minecraft 26.3 (not the real code): meshes loaded sections (blocks and fluids), runs the main pass and the clouds.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import org.joml.Vector4f;

/**
 * Meshes the sections around the camera on the render thread inside renderLevel, nearest missing
 * ones first, under a per-frame count and time budget. It then clears to the fog colour and draws
 * the meshed sections and the extracted entity states in one main pass, followed by the clouds.
 * Minecraft compiles sections on background worker threads instead.
 */
public class LevelRenderer implements AutoCloseable {
    /** Sections meshed per frame, nearest first: at least the first count, at most the second, within the time budget. */
    public static final int MIN_SECTIONS_PER_FRAME = 8, MAX_SECTIONS_PER_FRAME = 96;
    public static final long MESH_BUDGET_NANOS = 25_000_000L;

    /** One meshed section: fluid cells, fluid quads, block quads and the uploaded vertices (null when empty). */
    public record Section(int fluidCells, int quads, int blockQuads, GpuBuffer vertices) {}

    /** Light-emitting blocks by section, as (packed position, emission) pairs; found again each frame. */
    private static final Map<Long, long[]> EMITTERS = new HashMap<>();

    /** Queues the main pass; its lambda draws the meshed sections and the entities. */
    private void addMainPass(List<Runnable> passes) {
        passes.add(() -> {
            drawSections();
            drawEntities();
            mainPasses++;
        });
    }

    private final Minecraft minecraft;
    private final GameRenderer gameRenderer;
    private final LevelRenderState levelRenderState;
    private final CloudRenderer cloudRenderer = new CloudRenderer();
    private final FluidRenderer fluidRenderer = new FluidRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Map<Long, Section> sections = new HashMap<>();
    private ClientLevel level;
    /** Frames whose main pass ran, sections meshed so far, and sections drawn in the last main pass. */
    public long mainPasses, sectionsMeshed;
    public int sectionsDrawn, entitiesDrawn;

    public LevelRenderer(Minecraft minecraft, GameRenderer gameRenderer) {
        this.minecraft = minecraft;
        this.gameRenderer = gameRenderer;
        this.levelRenderState = gameRenderer.gameRenderState().levelRenderState;
    }

    public CloudRenderer getCloudRenderer() { return cloudRenderer; }
    public EntityRenderDispatcher entityRenderDispatcher() { return entityRenderDispatcher; }
    public Map<Long, Section> sections() { return sections; }

    public void setLevel(ClientLevel level) {
        releaseSections();
        this.level = level;
        levelRenderState.entityRenderStates.clear();
    }

    /** Extracts the entities within the render distance into render states. */
    public void extractEntities(float partialTick) {
        levelRenderState.entityRenderStates.clear();
        entityRenderDispatcher.beginFrame();
        if (level == null) return;
        double range = minecraft.options.getEffectiveRenderDistance() * 16.0;
        var camera = levelRenderState.cameraRenderState.pos;
        for (var entity : level.getAllEntities()) {
            if (entity == minecraft.getCameraEntity() || entity.position().distanceToSqr(camera) > range * range) continue;
            EntityRenderState state = entityRenderDispatcher.extract(entity, partialTick);
            if (state != null) levelRenderState.entityRenderStates.add(state);
        }
    }

    /** Meshes changed and missing sections and sets up the frame's passes; then runs them (the clear, the main pass), then the clouds. */
    public void renderLevel() {
        if (level == null) return;
        compileSections();
        RenderTarget target = gameRenderer.mainRenderTarget();
        List<Runnable> passes = new ArrayList<>();
        passes.add(() -> {
            var encoder = RenderSystem.getDevice().createCommandEncoder();
            encoder.clearColorTexture(target.getColorTexture(), new Vector4f(levelRenderState.cameraRenderState.fogData.color));
            encoder.clearDepthTexture(target.getDepthTexture(), 0.0);
        });
        addMainPass(passes);
        for (Runnable pass : passes) pass.run();
        if (minecraft.options.getCloudStatus() != CloudStatus.OFF) {
            cloudRenderer.prepare(levelRenderState, minecraft.options.getEffectiveRenderDistance());
            cloudRenderer.render(target);
            cloudRenderer.renderOit(target);
        }
    }

    private void compileSections() {
        LevelExtractor extractor = minecraft.levelExtractor;
        if (extractor.takeAllChanged()) releaseSections();
        for (long key : extractor.takeDirty()) release(sections.remove(key));
        int radius = minecraft.options.getEffectiveRenderDistance();
        BlockPos eye = levelRenderState.cameraRenderState.blockPos;
        int cx = eye.getX() >> 4, cy = eye.getY() >> 4, cz = eye.getZ() >> 4;
        int minSection = level.getMinY() >> 4, maxSection = (level.getMinY() + level.getHeight() - 1) >> 4;
        sections.entrySet().removeIf(e -> {
            long k = e.getKey();
            boolean gone = Math.abs(SectionPos.x(k) - cx) > radius || Math.abs(SectionPos.z(k) - cz) > radius
                    || Math.abs(SectionPos.y(k) - cy) > radius || !level.hasChunk(SectionPos.x(k), SectionPos.z(k));
            if (gone) release(e.getValue());
            return gone;
        });
        EMITTERS.clear();
        // Missing sections as (squared distance << 32 | index into keys), sorted nearest first.
        long[] keys = new long[64], order = new long[64];
        int count = 0;
        for (int x = cx - radius; x <= cx + radius; x++)
            for (int z = cz - radius; z <= cz + radius; z++) {
                if (!level.hasChunk(x, z)) continue;
                for (int y = Math.max(minSection, cy - radius); y <= Math.min(maxSection, cy + radius); y++) {
                    long key = SectionPos.asLong(x, y, z);
                    if (sections.containsKey(key)) continue;
                    if (count == keys.length) {
                        keys = java.util.Arrays.copyOf(keys, count * 2);
                        order = java.util.Arrays.copyOf(order, count * 2);
                    }
                    long d = (long) (x - cx) * (x - cx) + (long) (y - cy) * (y - cy) + (long) (z - cz) * (z - cz);
                    keys[count] = key;
                    order[count] = d << 32 | count;
                    count++;
                }
            }
        java.util.Arrays.sort(order, 0, count);
        long start = System.nanoTime();
        for (int i = 0; i < Math.min(MAX_SECTIONS_PER_FRAME, count); i++) {
            if (i >= MIN_SECTIONS_PER_FRAME && System.nanoTime() - start > MESH_BUDGET_NANOS) break;
            long key = keys[(int) order[i]];
            sections.put(key, compile(key, minSection));
        }
    }

    /** Meshes the blocks of one section, and its fluids through the fluid renderer. */
    private Section compile(long key, int minSection) {
        sectionsMeshed++;
        int sx = SectionPos.x(key), sy = SectionPos.y(key), sz = SectionPos.z(key);
        LevelChunkSection section = level.getChunk(sx, sz).getSection(sy - minSection);
        if (section == null || section.hasOnlyAir()) return new Section(0, 0, 0, null);
        BufferBuilder[] builders = new BufferBuilder[1];
        FluidRenderer.Output output = translucent -> {
            if (builders[0] == null) builders[0] = new BufferBuilder(new ByteBufferBuilder(4096), PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
            return builders[0];
        };
        int cells = 0, blockQuads = 0;
        BlockAndTintGetter view = (BlockAndTintGetter) level;
        for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++) {
                    BlockState state = section.getBlockState(x, y, z);
                    if (state.isAir()) continue;
                    BlockPos pos = new BlockPos((sx << 4) + x, (sy << 4) + y, (sz << 4) + z);
                    if (!(state.getBlock() instanceof LiquidBlock)) blockQuads += tesselateBlock(view, pos, state, output.getBuilder(false));
                    FluidState fluid = state.getFluidState();
                    if (fluid.isEmpty()) continue;
                    cells++;
                    fluidRenderer.tesselate(view, pos, output, state, fluid);
                }
        MeshData mesh = builders[0] == null ? null : builders[0].build();
        if (mesh == null) return new Section(cells, 0, 0, null);
        try (mesh) {
            GpuBuffer gpu = RenderSystem.getDevice().createBuffer(() -> "section " + sx + "," + sy + "," + sz, GpuBuffer.USAGE_VERTEX, mesh.vertexBuffer());
            return new Section(cells, mesh.drawState().vertexCount() / 4 - blockQuads, blockQuads, gpu);
        }
    }

    /** A unit quad for each face of the block that no solid neighbour hides, lit by the light on that side; returns the quads. */
    private static int tesselateBlock(BlockAndTintGetter level, BlockPos pos, BlockState state, VertexConsumer out) {
        // In this stub each block becomes untextured unit quads in its map colour, whereas
        // Minecraft tesselates the block's model with its textures.
        int quads = 0, color = 0xFF000000 | state.getMapColor(level, pos).col;
        float x = pos.getX() & 15, y = pos.getY() & 15, z = pos.getZ() & 15;
        for (Direction d : Direction.values()) {
            BlockPos side = pos.relative(d);
            if (level.getBlockState(side).isSolidRender()) continue;
            int light = getLightColor(level, side), axis = d.getAxis().ordinal();
            for (int k = 0; k < 4; k++) {
                float[] p = new float[3];
                p[axis] = d.getStepX() + d.getStepY() + d.getStepZ() > 0 ? 1f : 0f;
                p[(axis + 1) % 3] = k >= 2 ? 1f : 0f;
                p[(axis + 2) % 3] = k == 1 || k == 2 ? 1f : 0f;
                out.addVertex(x + p[0], y + p[1], z + p[2], color, p[(axis + 1) % 3], p[(axis + 2) % 3], 0, light, d.getStepX(), d.getStepY(), d.getStepZ());
            }
            quads++;
        }
        return quads;
    }

    /** Packed light of a block as meshing reads it: block light (nearest emitters within 7 blocks on each axis, less the distance) in bits 4..7, sky light in bits 20..23. */
    public static int getLightColor(BlockAndTintGetter level, BlockPos pos) {
        if (!(level instanceof Level world)) return 0xF000F0;
        // In this stub block light is estimated from the emitters in the 27 surrounding sections:
        // their emission less the Manhattan distance, within 7 blocks on each axis, with no
        // blocking by walls. Minecraft reads block light from the level's light engine instead.
        int best = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    long[] list = emitters(world, (pos.getX() >> 4) + dx, (pos.getY() >> 4) + dy, (pos.getZ() >> 4) + dz);
                    for (int i = 0; i < list.length; i += 2) {
                        int ex = Math.abs(BlockPos.getX(list[i]) - pos.getX()), ey = Math.abs(BlockPos.getY(list[i]) - pos.getY());
                        int ez = Math.abs(BlockPos.getZ(list[i]) - pos.getZ());
                        if (ex <= 7 && ey <= 7 && ez <= 7) best = Math.max(best, (int) list[i + 1] - ex - ey - ez);
                    }
                }
        return best << 4 | world.getBrightness(LightLayer.SKY, pos) << 20;
    }

    private static long[] emitters(Level world, int sx, int sy, int sz) {
        return EMITTERS.computeIfAbsent(SectionPos.asLong(sx, sy, sz), key -> {
            int index = sy - (world.getMinY() >> 4);
            if (!world.hasChunk(sx, sz) || index < 0 || index >= world.getHeight() >> 4) return new long[0];
            LevelChunkSection section = world.getChunk(sx, sz).getSection(index);
            if (section == null || section.hasOnlyAir()) return new long[0];
            long[] found = new long[0];
            for (int i = 0; i < 4096; i++) {
                int emission = section.getBlockState(i & 15, i >> 8, (i >> 4) & 15).getLightEmission();
                if (emission <= 0) continue;
                found = java.util.Arrays.copyOf(found, found.length + 2);
                found[found.length - 2] = BlockPos.asLong((sx << 4) + (i & 15), (sy << 4) + (i >> 8), (sz << 4) + ((i >> 4) & 15));
                found[found.length - 1] = emission;
            }
            return found;
        });
    }

    private void drawSections() {
        RenderTarget target = gameRenderer.mainRenderTarget();
        var frustum = levelRenderState.cameraRenderState.cullFrustum;
        int drawn = 0;
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "main",
                target.getColorTextureView(), Optional.empty(), target.getDepthTextureView(), OptionalDouble.empty())) {
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.TRANSLUCENT_TERRAIN));
            RenderSystem.bindDefaultUniforms(pass);
            var indices = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
            for (var e : sections.entrySet()) {
                Section s = e.getValue();
                if (s.vertices() == null) continue;
                int x = SectionPos.x(e.getKey()) << 4, y = SectionPos.y(e.getKey()) << 4, z = SectionPos.z(e.getKey()) << 4;
                if (frustum != null && !frustum.isVisible(new AABB(x, y, z, x + 16, y + 16, z + 16))) continue;
                pass.setVertexBuffer(0, s.vertices().slice());
                int quads = s.quads() + s.blockQuads();
                pass.setIndexBuffer(indices.getBuffer(quads * 6), indices.type());
                pass.drawIndexed(quads * 6, 1, 0, 0, 0);
                drawn++;
            }
        }
        sectionsDrawn = drawn;
    }

    private void drawEntities() {
        int drawn = 0;
        for (EntityRenderState state : levelRenderState.entityRenderStates) if (entityRenderDispatcher.submit(state)) drawn++;
        entitiesDrawn = drawn;
    }

    private static void release(Section s) {
        if (s != null && s.vertices() != null) s.vertices().close();
    }

    private void releaseSections() {
        for (Section s : sections.values()) release(s);
        sections.clear();
    }

    @Override public void close() {
        releaseSections();
        level = null;
    }
}
