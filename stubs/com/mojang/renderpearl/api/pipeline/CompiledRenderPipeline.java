// Stand-in for Minecraft 26.3 (not the real code): a pipeline the device accepted (no shader is compiled here).
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline) {
    public boolean isValid() { return true; }
}
