// Stand-in for Minecraft 26.3 (not the real code): a recording GPU device; it keeps what it is asked and never draws.
package com.mojang.renderpearl.api;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.nio.ByteBuffer;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

/** No texture is loaded and nothing is drawn; shaders are read only for what they declare; every call is counted in {@link #stats}. */
public class GpuDevice {
    public record DeviceInfo(String name, boolean isZZeroToOne) {}

    /** What was asked of the device since start. */
    public static final class Stats {
        public long texturesCreated, texturesClosed, textureBytes, buffersCreated, buffersClosed, bufferBytes;
        public long bytesWritten, uniformBytes, texelBytesWritten, copies, clears, passes, draws, verticesDrawn;
        public String lastPass = "";

        @Override public String toString() {
            return "textures=" + texturesCreated + "/" + texturesClosed + " buffers=" + buffersCreated + "/" + buffersClosed
                    + " written=" + bytesWritten + " uniform=" + uniformBytes + " passes=" + passes + " draws=" + draws
                    + " vertices=" + verticesDrawn + " last=" + lastPass;
        }
    }

    public final Stats stats = new Stats();
    private final DeviceInfo info = new DeviceInfo("stand-in recorder", true);

    public DeviceInfo getDeviceInfo() { return info; }

    public GpuTexture createTexture(String label, int usage, GpuFormat format, int width, int height, int depth, int mips) {
        return createTexture(() -> label, usage, format, width, height, depth, mips);
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, GpuFormat format, int width, int height, int depth, int mips) {
        stats.texturesCreated++;
        stats.textureBytes += (long) Math.max(1, width) * Math.max(1, height) * Math.max(1, depth) * format.bytesPerTexel;
        return new GpuTexture(this, label == null ? "" : String.valueOf(label.get()), usage, format, width, height, depth, mips);
    }

    public GpuTextureView createTextureView(GpuTexture texture) { return new GpuTextureView(texture); }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        stats.buffersCreated++;
        stats.bufferBytes += size;
        return new GpuBuffer(this, label == null ? "" : String.valueOf(label.get()), usage, size);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = createBuffer(label, usage, data.remaining());
        buffer.write(0, data);
        return buffer;
    }

    /**
     * Compiles a pipeline from its two stages, given what each declares (null: no such shader). It is
     * invalid when a stage is missing or no stage declares a uniform block or sampler its layouts bind.
     */
    public CompiledRenderPipeline compilePipeline(RenderPipeline pipeline, BiFunction<Identifier, String, Set<String>> shaders) {
        Set<String> vertex = shaders.apply(pipeline.getVertexShader(), "vsh"), fragment = shaders.apply(pipeline.getFragmentShader(), "fsh");
        String error = vertex == null ? "missing vertex shader " + pipeline.getVertexShader()
                : fragment == null ? "missing fragment shader " + pipeline.getFragmentShader() : null;
        for (BindGroupLayout layout : pipeline.getBindGroupLayouts())
            for (String name : layout.entries().keySet())
                if (error == null && !vertex.contains(name) && !fragment.contains(name)) error = "no shader declares " + name;
        if (error != null) System.err.println("[GpuDevice] Couldn't compile pipeline " + pipeline.getLocation() + ": " + error);
        return new CompiledRenderPipeline(pipeline, error);
    }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(this); }
}
