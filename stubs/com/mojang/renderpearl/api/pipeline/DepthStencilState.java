// Stand-in for Minecraft 26.3 (not the real code): depth test and write.
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {}
