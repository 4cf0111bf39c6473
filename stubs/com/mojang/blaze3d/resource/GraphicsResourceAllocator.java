// Stand-in for Minecraft 26.3 (not the real code): hands out transient render resources.
package com.mojang.blaze3d.resource;

import com.mojang.blaze3d.pipeline.RenderTarget;

public interface GraphicsResourceAllocator {
    /** Creates a fresh target each time (no pooling). */
    GraphicsResourceAllocator UNPOOLED = (width, height) -> new RenderTarget("transient", width, height, true);

    RenderTarget acquire(int width, int height);
}
