// Stand-in for Minecraft 26.3 (not the real code): colour blending (source, destination factor names).
package com.mojang.renderpearl.api.pipeline;

public record BlendFunction(String source, String destination) {
    public static final BlendFunction TRANSLUCENT = new BlendFunction("SRC_ALPHA", "ONE_MINUS_SRC_ALPHA");
}
