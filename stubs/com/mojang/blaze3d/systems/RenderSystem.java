// Stand-in for Minecraft 26.3 (not the real code): access to the recording device and its shared helpers.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.standin.HostAssets;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

/**
 * Shares one GpuDevice among static helpers. Compiled pipelines are cached per pipeline, with
 * shaders loaded from classpath assets. Index buffers are cached per topology and replaced by a
 * larger one (at least 6 ints) when more indices are asked for. Transforms are packed 160 bytes
 * each into a 64 KiB uniform buffer, which is replaced when full and rewound by reset.
 * getClampToEdge makes a new sampler on each call. bindDefaultUniforms binds only the projection,
 * and only after setProjectionMatrix.
 */
public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Map<RenderPipeline, CompiledRenderPipeline> COMPILED = new HashMap<>();
    private static final ResourceManager SHADERS = ResourceManager.ofClassPath("assets");
    private static final DynamicUniforms DYNAMIC = new DynamicUniforms();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final Map<PrimitiveTopology, SequentialIndexBuffer> SEQUENTIAL = new EnumMap<>(PrimitiveTopology.class);

    private RenderSystem() {}

    public static GpuDevice getDevice() { return DEVICE; }

    public static CompiledRenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        return COMPILED.computeIfAbsent(pipeline, p -> DEVICE.compilePipeline(p, (id, stage) -> HostAssets.shader(SHADERS, id, stage)));
    }

    public static DynamicUniforms getDynamicUniforms() { return DYNAMIC; }
    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    public static SequentialIndexBuffer getSequentialBuffer(PrimitiveTopology mode) {
        return SEQUENTIAL.computeIfAbsent(mode, SequentialIndexBuffer::new);
    }

    /** Binds the per-frame uniforms (projection, fog, globals) the stand-in keeps. */
    public static void bindDefaultUniforms(RenderPass pass) {
        if (projection != null) pass.setUniform("Projection", projection);
    }

    private static GpuBufferSlice projection;

    /** The projection uniform bound by {@link #bindDefaultUniforms}. */
    public static void setProjectionMatrix(GpuBufferSlice slice) { projection = slice; }

    /** Per-draw transforms written into one uniform buffer (80 + 64 bytes each). */
    public static final class DynamicUniforms {
        private GpuBuffer buffer;
        private long used;
        /** Direct memory: JOML writes matrices into it by address. */
        private final ByteBuffer data = ByteBuffer.allocateDirect(160).order(ByteOrder.nativeOrder());

        public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
            modelView.get(0, data);
            colorModulator.get(64, data);
            modelOffset.get(80, data);
            textureMatrix.get(96, data);
            return write(data);
        }

        private GpuBufferSlice write(ByteBuffer data) {
            if (buffer == null || used + data.capacity() > buffer.size()) {
                if (buffer != null) buffer.close();
                buffer = DEVICE.createBuffer(() -> "dynamic transforms", GpuBuffer.USAGE_UNIFORM, 1 << 16);
                used = 0;
            }
            GpuBufferSlice slice = buffer.slice(used, data.capacity());
            buffer.write(used, data);
            used += data.capacity();
            return slice;
        }

        /** Starts the next frame at the beginning of the buffer. */
        public void reset() { used = 0; }
    }

    public static final class SamplerCache {
        public GpuSampler getClampToEdge(FilterMode filter) { return new GpuSampler(true, filter); }
    }

    /** Indices 0..n for a topology, grown as needed. */
    public static final class SequentialIndexBuffer {
        private final PrimitiveTopology mode;
        private GpuBuffer buffer;
        private int count;

        SequentialIndexBuffer(PrimitiveTopology mode) { this.mode = mode; }

        public GpuBuffer getBuffer(int indexCount) {
            if (buffer == null || indexCount > count) {
                if (buffer != null) buffer.close();
                count = Math.max(indexCount, 6);
                buffer = DEVICE.createBuffer(() -> "sequential " + mode, GpuBuffer.USAGE_INDEX, (long) count * 4);
            }
            return buffer;
        }

        public VertexFormat.IndexType type() { return VertexFormat.IndexType.INT; }
    }
}
