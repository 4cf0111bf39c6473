// Stand-in for Minecraft 26.3 (not the real code): a pipeline as the device compiled it; invalid when a shader is missing or lacks a binding (the error says which).
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline, String error) {
    public boolean isValid() { return error == null; }
}
