// Stand-in for Minecraft 26.3 (not the real code): a texture record; no texels are kept, only which passes drew into it since its last clear.
package com.mojang.renderpearl.api.textures;

import com.mojang.renderpearl.api.GpuDevice;
import com.mojang.renderpearl.api.GpuFormat;
import java.util.ArrayList;
import java.util.List;

public class GpuTexture implements AutoCloseable {
    private final GpuDevice device;
    private final String label;
    private final int usage, width, height, depth, mips;
    private final GpuFormat format;
    private boolean closed;
    private final List<String> drawnSinceClear = new ArrayList<>();

    public GpuTexture(GpuDevice device, String label, int usage, GpuFormat format, int width, int height, int depth, int mips) {
        this.device = device;
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.mips = mips;
    }

    public String getLabel() { return label; }
    public int usage() { return usage; }
    public GpuFormat getFormat() { return format; }
    public int getWidth(int mip) { return Math.max(1, width >> mip); }
    public int getHeight(int mip) { return Math.max(1, height >> mip); }
    public int getMipLevels() { return mips; }
    public boolean isClosed() { return closed; }

    /** The passes that drew into this texture since it was last cleared, in the order they first drew. */
    public List<String> drawnSinceClear() { return List.copyOf(drawnSinceClear); }
    public void cleared() { drawnSinceClear.clear(); }
    public void drawnBy(String pass) { if (!drawnSinceClear.contains(pass)) drawnSinceClear.add(pass); }

    @Override public void close() {
        if (!closed) device.stats.texturesClosed++;
        closed = true;
    }
}
