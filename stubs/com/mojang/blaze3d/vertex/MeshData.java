// Stand-in for Minecraft 26.3 (not the real code): built vertices and their draw state.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    private final ByteBuffer vertices;
    private final DrawState drawState;

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, PrimitiveTopology mode, VertexFormat.IndexType indexType) {}

    public MeshData(ByteBuffer vertices, DrawState drawState) {
        this.vertices = vertices;
        this.drawState = drawState;
    }

    public ByteBuffer vertexBuffer() { return vertices; }
    public DrawState drawState() { return drawState; }

    /**
     * Empty here, while Minecraft's MeshData releases its vertex and index memory on close.
     */
    @Override public void close() {}
}
