// Stand-in for Minecraft 26.3 (not the real code): a render pass that records its pipeline, bindings and draws.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;

public class RenderPass implements AutoCloseable {
    private final GpuDevice device;
    private final RenderPassDescriptor descriptor;
    private CompiledRenderPipeline pipeline;
    private final Map<String, Object> uniforms = new HashMap<>();
    private int draws;

    public RenderPass(GpuDevice device, RenderPassDescriptor descriptor) {
        this.device = device;
        this.descriptor = descriptor;
    }

    public RenderPassDescriptor descriptor() { return descriptor; }
    public CompiledRenderPipeline pipeline() { return pipeline; }
    public Map<String, Object> uniforms() { return uniforms; }
    public int draws() { return draws; }

    public void setPipeline(CompiledRenderPipeline pipeline) {
        if (!pipeline.isValid()) throw new IllegalStateException("Pipeline " + pipeline.pipeline().getLocation() + " is invalid: " + pipeline.error());
        this.pipeline = pipeline;
    }
    public void setUniform(String name, GpuBuffer buffer) { uniforms.put(name, buffer); }
    public void setUniform(String name, GpuBufferSlice slice) { uniforms.put(name, slice); }
    /**
     * The sampler argument is ignored and only the view is recorded under the name, while a real
     * render pass binds the sampler with the texture.
     */
    public void setUniform(String name, GpuTextureView view, GpuSampler sampler) { uniforms.put(name, view); }
    public void setVertexBuffer(int slot, GpuBufferSlice slice) { uniforms.put("vertex" + slot, slice); }
    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) { uniforms.put("index", buffer); }

    /**
     * A draw here only adds to the counters and marks the colour targets as drawn by this pass; no
     * GPU work is issued, unlike a real render pass.
     */
    public void draw(int vertexCount, int instances, int firstVertex, int firstInstance) { record(vertexCount * Math.max(1, instances)); }

    public void drawIndexed(int indexCount, int instances, int firstIndex, int baseVertex, int firstInstance) {
        record(indexCount * Math.max(1, instances));
    }

    private void record(long count) {
        draws++;
        device.stats.draws++;
        device.stats.verticesDrawn += count;
        for (GpuTextureView view : descriptor.colors()) view.texture().drawnBy(descriptor.label());
    }

    @Override public void close() {}
}
