// Stand-in for Minecraft 26.3 (not the real code): a range of a GPU buffer.
package com.mojang.renderpearl.api.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {}
