// Stand-in for Minecraft 26.3 (not the real code): a view of a texture.
package com.mojang.renderpearl.api.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    public GpuTextureView(GpuTexture texture) { this.texture = texture; }

    public GpuTexture texture() { return texture; }
    public boolean isClosed() { return closed; }

    @Override public void close() { closed = true; }
}
