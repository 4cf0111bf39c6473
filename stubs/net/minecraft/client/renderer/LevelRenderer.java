// Stand-in for Minecraft 26.3 (not the real code): meshes loaded sections, runs the main pass and the clouds.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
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
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import org.joml.Vector4f;

public class LevelRenderer implements AutoCloseable {
    /** Sections meshed per frame, nearest first: at least the first count, at most the second, within the time budget. */
    public static final int MIN_SECTIONS_PER_FRAME = 8, MAX_SECTIONS_PER_FRAME = 96;
    public static final long MESH_BUDGET_NANOS = 25_000_000L;

    /** One meshed section: fluid cells, quads and the uploaded vertices (null when empty). */
    public record Section(int fluidCells, int quads, GpuBuffer vertices) {}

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

    /** Meshes changed and missing sections, runs the main pass, then the clouds. */
    public void renderLevel() {
        if (level == null) return;
        compileSections();
        List<Runnable> passes = new ArrayList<>();
        addMainPass(passes);
        for (Runnable pass : passes) pass.run();
        RenderTarget target = gameRenderer.mainRenderTarget();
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
        fluidRenderer.clearCache();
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

    /** Meshes the fluids of one section through the fluid renderer. */
    private Section compile(long key, int minSection) {
        sectionsMeshed++;
        int sx = SectionPos.x(key), sy = SectionPos.y(key), sz = SectionPos.z(key);
        LevelChunkSection section = level.getChunk(sx, sz).getSection(sy - minSection);
        if (section == null || section.hasOnlyAir()) return new Section(0, 0, null);
        BufferBuilder[] builders = new BufferBuilder[1];
        FluidRenderer.Output output = translucent -> {
            if (builders[0] == null) builders[0] = new BufferBuilder(new ByteBufferBuilder(4096), PrimitiveTopology.QUADS, DefaultVertexFormat.BLOCK);
            return builders[0];
        };
        int cells = 0;
        BlockAndTintGetter view = (BlockAndTintGetter) level;
        for (int y = 0; y < 16; y++)
            for (int z = 0; z < 16; z++)
                for (int x = 0; x < 16; x++) {
                    BlockState state = section.getBlockState(x, y, z);
                    FluidState fluid = state.getFluidState();
                    if (fluid.isEmpty()) continue;
                    cells++;
                    fluidRenderer.tesselate(view, new BlockPos((sx << 4) + x, (sy << 4) + y, (sz << 4) + z), output, state, fluid);
                }
        MeshData mesh = builders[0] == null ? null : builders[0].build();
        if (mesh == null) return new Section(cells, 0, null);
        try (mesh) {
            GpuBuffer gpu = RenderSystem.getDevice().createBuffer(() -> "section " + sx + "," + sy + "," + sz, GpuBuffer.USAGE_VERTEX, mesh.vertexBuffer());
            return new Section(cells, mesh.drawState().vertexCount() / 4, gpu);
        }
    }

    private void drawSections() {
        RenderTarget target = gameRenderer.mainRenderTarget();
        var frustum = levelRenderState.cameraRenderState.cullFrustum;
        int drawn = 0;
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> "main",
                target.getColorTextureView(), Optional.of(new Vector4f(levelRenderState.cameraRenderState.fogData.color)),
                target.getDepthTextureView(), OptionalDouble.of(0.0))) {
            pass.setPipeline(RenderSystem.getCompiledPipeline(RenderPipelines.TRANSLUCENT_TERRAIN));
            RenderSystem.bindDefaultUniforms(pass);
            var indices = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
            for (var e : sections.entrySet()) {
                Section s = e.getValue();
                if (s.vertices() == null) continue;
                int x = SectionPos.x(e.getKey()) << 4, y = SectionPos.y(e.getKey()) << 4, z = SectionPos.z(e.getKey()) << 4;
                if (frustum != null && !frustum.isVisible(new AABB(x, y, z, x + 16, y + 16, z + 16))) continue;
                pass.setVertexBuffer(0, s.vertices().slice());
                pass.setIndexBuffer(indices.getBuffer(s.quads() * 6), indices.type());
                pass.drawIndexed(s.quads() * 6, 1, 0, 0, 0);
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
