// Stand-in for Minecraft 26.3 (not the real code): collects draws for a frame into one staged vertex buffer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class StagedVertexBuffer implements AutoCloseable {
    private final Supplier<String> label;
    private final int capacity;
    private final List<Draw> draws = new ArrayList<>();
    private GpuBuffer buffer;

    public StagedVertexBuffer(Supplier<String> label, int capacity) {
        this.label = label;
        this.capacity = capacity;
    }

    public static final class Draw {
        final VertexFormat format;
        final PrimitiveTopology mode;
        final VertexSorting sorting;
        final BufferBuilder builder;
        ExecuteInfo info;

        Draw(VertexFormat format, PrimitiveTopology mode, VertexSorting sorting) {
            this.format = format;
            this.mode = mode;
            this.sorting = sorting;
            this.builder = new BufferBuilder(new ByteBufferBuilder(4096), mode, format);
        }
    }

    public record ExecuteInfo(GpuBuffer vertexBuffer, GpuBuffer indexBuffer, VertexFormat.IndexType indexType,
                              int indexCount, int firstIndex, int baseVertex) {}

    public Draw appendDraw(VertexFormat format, PrimitiveTopology mode) { return appendDraw(format, mode, null); }

    public Draw appendDraw(VertexFormat format, PrimitiveTopology mode, VertexSorting sorting) {
        Draw draw = new Draw(format, mode, sorting);
        draws.add(draw);
        return draw;
    }

    public VertexConsumer getVertexBuilder(Draw draw) { return draw.builder; }

    /** Copies every pending draw into the staged buffer (vertices past the capacity are dropped). */
    public void upload() {
        if (buffer == null || buffer.isClosed()) buffer = RenderSystem.getDevice().createBuffer(label, GpuBuffer.USAGE_VERTEX | GpuBuffer.USAGE_COPY_DST, capacity);
        long offset = 0;
        for (Draw draw : draws) {
            if (draw.info != null) continue;
            MeshData mesh = draw.builder.build();
            if (mesh == null) continue;
            int stride = draw.format.getVertexSize();
            offset = (offset + stride - 1) / stride * stride;
            ByteBuffer bytes = mesh.vertexBuffer();
            if (offset + bytes.remaining() > capacity) continue;
            buffer.write(offset, bytes);
            int count = mesh.drawState().indexCount();
            draw.info = new ExecuteInfo(buffer, RenderSystem.getSequentialBuffer(draw.mode).getBuffer(count),
                    RenderSystem.getSequentialBuffer(draw.mode).type(), count, 0, (int) (offset / stride));
            offset += bytes.remaining();
        }
    }

    /** Null when the draw has no uploaded vertices. */
    public ExecuteInfo getExecuteInfo(Draw draw) { return draw.info; }

    public void endFrame() { draws.clear(); }

    @Override public void close() {
        draws.clear();
        if (buffer != null) buffer.close();
        buffer = null;
    }
}
