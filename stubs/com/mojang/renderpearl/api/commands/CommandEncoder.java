// Stand-in for Minecraft 26.3 (not the real code): records copies, writes, clears and render passes.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;
import org.joml.Vector4f;

public class CommandEncoder {
    private final GpuDevice device;

    public CommandEncoder(GpuDevice device) { this.device = device; }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4f> clearColor) {
        return createRenderPass(label, color, clearColor, null, OptionalDouble.empty());
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4f> clearColor,
                                       GpuTextureView depth, OptionalDouble clearDepth) {
        RenderPassDescriptor.Builder b = RenderPassDescriptor.builder(label).withColorAttachment(color, clearColor);
        if (depth != null) b.withDepthAttachment(depth, clearDepth);
        return createRenderPass(b.build());
    }

    public RenderPass createRenderPass(RenderPassDescriptor descriptor) {
        device.stats.passes++;
        device.stats.lastPass = descriptor.label();
        for (GpuTextureView view : descriptor.cleared()) view.texture().cleared();
        return new RenderPass(device, descriptor);
    }

    /**
     * A copy here only raises the copy counter and moves no texels, since these textures keep
     * none, whereas a real encoder copies the region on the GPU.
     */
    public void copyTextureToTexture(GpuTexture src, GpuTexture dst, int mip, int dstX, int dstY, int srcX, int srcY, int width, int height) {
        if (src != null && dst != null) device.stats.copies++;
    }

    public void writeToTexture(GpuTexture texture, ByteBuffer data, int mip, int layer, int x, int y, int width, int height) {
        if (texture != null && data != null) device.stats.texelBytesWritten += Math.min(data.remaining(),
                (long) width * height * texture.getFormat().bytesPerTexel);
    }

    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        if (slice == null || data == null) return;
        ByteBuffer part = data.duplicate();
        if (part.remaining() > slice.length()) part.limit(part.position() + (int) slice.length());
        slice.buffer().write(slice.offset(), part);
    }

    public void clearColorTexture(GpuTexture texture, Vector4f color) {
        device.stats.clears++;
        texture.cleared();
    }

    public void clearDepthTexture(GpuTexture texture, double depth) {
        device.stats.clears++;
        texture.cleared();
    }
}
