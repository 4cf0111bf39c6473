// Stand-in for Minecraft 26.3 (not the real code): texture formats with their texel size.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8_UNORM(4), R16_UNORM(2), R32_FLOAT(4), RGBA16_FLOAT(8), DEPTH32_FLOAT(4);

    public final int bytesPerTexel;

    GpuFormat(int bytesPerTexel) { this.bytesPerTexel = bytesPerTexel; }
}
