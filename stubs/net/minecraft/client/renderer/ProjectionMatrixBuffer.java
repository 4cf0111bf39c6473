// Stand-in for Minecraft 26.3 (not the real code): uploads a projection matrix and hands back its uniform slice.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.joml.Matrix4f;

public class ProjectionMatrixBuffer implements AutoCloseable {
    private final Matrix4f last = new Matrix4f();
    private final ByteBuffer data = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder());
    private GpuBuffer buffer;

    /** Writes the matrix when it changed; the same slice is returned every time. */
    public GpuBufferSlice getBuffer(Matrix4f projection) {
        if (buffer == null || buffer.isClosed()) {
            buffer = RenderSystem.getDevice().createBuffer(() -> "projection matrix", GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST, 64);
            last.set(projection).m00(Float.NaN);
        }
        if (!last.equals(projection)) {
            last.set(projection);
            projection.get(0, data);
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(buffer.slice(), data);
        }
        return buffer.slice();
    }

    @Override public void close() {
        if (buffer != null) buffer.close();
    }
}
