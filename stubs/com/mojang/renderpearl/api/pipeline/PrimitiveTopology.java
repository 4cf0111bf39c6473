// Stand-in for Minecraft 26.3 (not the real code): primitive kinds with vertices per primitive and indices per primitive.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    LINES(2, 2), TRIANGLES(3, 3), QUADS(4, 6);

    public final int vertices, indices;

    PrimitiveTopology(int vertices, int indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    /** Indices needed to draw {@code vertexCount} vertices. */
    public int indexCount(int vertexCount) { return vertexCount / vertices * indices; }
}
