// Stand-in for Minecraft 26.3 (not the real code): how translucent primitives are ordered (a distance key per centre).
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = (x, y, z) -> -(x * x + y * y + z * z);

    /** Sort key of a primitive centre; smaller keys are drawn first. */
    float key(float x, float y, float z);
}
