// Stand-in for Minecraft 26.3 (not the real code): a GPU buffer that keeps its bytes in memory.
package com.mojang.renderpearl.api.buffers;

import com.mojang.renderpearl.api.GpuDevice;
import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_VERTEX = 32, USAGE_INDEX = 64, USAGE_COPY_DST = 8, USAGE_UNIFORM = 128;
    private final GpuDevice device;
    private final String label;
    private final int usage;
    private final long size;
    private byte[] data;
    private boolean closed;

    public GpuBuffer(GpuDevice device, String label, int usage, long size) {
        this.device = device;
        this.label = label;
        this.usage = usage;
        this.size = size;
    }

    public String label() { return label; }
    public int usage() { return usage; }
    public long size() { return size; }
    public boolean isClosed() { return closed; }

    public GpuBufferSlice slice() { return new GpuBufferSlice(this, 0, size); }
    public GpuBufferSlice slice(long offset, long length) { return new GpuBufferSlice(this, offset, length); }

    /** Copies what fits of {@code src} (position..limit) at {@code offset}; returns the bytes kept. */
    public int write(long offset, ByteBuffer src) {
        int n = (int) Math.max(0, Math.min(src.remaining(), size - offset));
        if (data == null) data = new byte[(int) Math.min(size, 1 << 26)];
        int keep = (int) Math.max(0, Math.min(n, data.length - offset));
        if (keep > 0) src.duplicate().get(data, (int) offset, keep);
        device.stats.bytesWritten += n;
        if ((usage & USAGE_UNIFORM) != 0) device.stats.uniformBytes += n;
        return n;
    }

    /** The bytes last written (zeros where nothing was written). */
    public ByteBuffer contents() { return ByteBuffer.wrap(data == null ? new byte[0] : data).asReadOnlyBuffer(); }

    @Override public void close() {
        if (!closed) device.stats.buffersClosed++;
        closed = true;
    }
}
