// Stand-in for Minecraft 26.3 (not the real code): writes vertices into memory in a vertex format's layout.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormat.Element;
import java.nio.ByteBuffer;

/**
 * Each vertex reserves a format-sized block and writes its elements at their format offsets.
 * Elements the format lacks, or that are set before the first vertex, are dropped. build takes the
 * bytes, derives the index count and the smallest index type from the vertex count, and starts
 * over.
 */
public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder memory;
    private final PrimitiveTopology mode;
    private final VertexFormat format;
    private int vertex = -1, vertices;

    public BufferBuilder(ByteBufferBuilder memory, PrimitiveTopology mode, VertexFormat format) {
        this.memory = memory;
        this.mode = mode;
        this.format = format;
    }

    public int vertexCount() { return vertices; }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        vertex = memory.reserve(format.getVertexSize());
        vertices++;
        ByteBuffer b = at(Element.POSITION);
        if (b != null) b.putFloat(x).putFloat(y).putFloat(z);
        return this;
    }

    @Override public VertexConsumer setColor(float r, float g, float b, float a) {
        ByteBuffer m = at(Element.COLOR);
        if (m != null) m.put(unit(r)).put(unit(g)).put(unit(b)).put(unit(a));
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) {
        ByteBuffer m = at(Element.UV0);
        if (m != null) m.putFloat(u).putFloat(v);
        return this;
    }

    @Override public VertexConsumer setUv1(int u, int v) {
        ByteBuffer m = at(Element.UV1);
        if (m != null) m.putShort((short) u).putShort((short) v);
        return this;
    }

    @Override public VertexConsumer setUv2(int u, int v) {
        ByteBuffer m = at(Element.UV2);
        if (m != null) m.putShort((short) u).putShort((short) v);
        return this;
    }

    @Override public VertexConsumer setNormal(float x, float y, float z) {
        ByteBuffer m = at(Element.NORMAL);
        if (m != null) m.put(signed(x)).put(signed(y)).put(signed(z)).put((byte) 0);
        return this;
    }

    /** The memory positioned at element {@code e} of the current vertex, or null if the format lacks it. */
    private ByteBuffer at(Element e) {
        int offset = format.getOffset(e);
        if (offset < 0 || vertex < 0) return null;
        return memory.memory().duplicate().order(memory.memory().order()).position(vertex + offset);
    }

    private static byte unit(float f) { return (byte) Math.round(Math.clamp(f, 0f, 1f) * 255f); }
    private static byte signed(float f) { return (byte) Math.round(Math.clamp(f, -1f, 1f) * 127f); }

    /** The mesh, or null when no vertex was added. */
    public MeshData build() {
        if (vertices == 0) return null;
        MeshData mesh = new MeshData(memory.take(), new MeshData.DrawState(format, vertices, mode.indexCount(vertices), mode,
                VertexFormat.IndexType.least(vertices)));
        vertices = 0;
        vertex = -1;
        return mesh;
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
