// Stand-in for Minecraft 26.3 (not the real code): receives vertices element by element.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer setColor(int argb) {
        return setColor((argb >> 16 & 255) / 255f, (argb >> 8 & 255) / 255f, (argb & 255) / 255f, (argb >>> 24) / 255f);
    }

    default VertexConsumer setOverlay(int packed) { return setUv1(packed & 0xFFFF, packed >>> 16); }

    default VertexConsumer setLight(int packed) { return setUv2(packed & 0xFFFF, packed >>> 16); }

    /** A whole vertex: position, ARGB colour, texture, overlay, packed light and normal. */
    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        addVertex(x, y, z).setColor(color).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }
}
