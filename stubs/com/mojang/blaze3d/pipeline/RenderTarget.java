// Stand-in for Minecraft 26.3 (not the real code): a colour (and depth) target of a given size.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

/**
 * Keeps a colour texture, and a depth texture if depth was requested, each with a view; resize
 * closes the old ones via destroyBuffers, then creates new ones at the new size.
 */
public class RenderTarget {
    public int width, height;
    private final String label;
    private final boolean useDepth;
    private GpuTexture color, depth;
    private GpuTextureView colorView, depthView;

    public RenderTarget(String label, int width, int height, boolean useDepth) {
        this.label = label;
        this.useDepth = useDepth;
        resize(width, height);
    }

    public void resize(int width, int height) {
        destroyBuffers();
        this.width = width;
        this.height = height;
        color = RenderSystem.getDevice().createTexture(label + " / color", 15, GpuFormat.RGBA8_UNORM, width, height, 1, 1);
        colorView = RenderSystem.getDevice().createTextureView(color);
        if (useDepth) {
            depth = RenderSystem.getDevice().createTexture(label + " / depth", 15, GpuFormat.DEPTH32_FLOAT, width, height, 1, 1);
            depthView = RenderSystem.getDevice().createTextureView(depth);
        }
    }

    public void destroyBuffers() {
        for (AutoCloseable c : new AutoCloseable[] {colorView, depthView, color, depth}) {
            if (c instanceof GpuTextureView v) v.close();
            else if (c instanceof GpuTexture t) t.close();
        }
        color = depth = null;
        colorView = depthView = null;
    }

    public GpuTexture getColorTexture() { return color; }
    public GpuTexture getDepthTexture() { return depth; }
    public GpuTextureView getColorTextureView() { return colorView; }
    public GpuTextureView getDepthTextureView() { return depthView; }
}
