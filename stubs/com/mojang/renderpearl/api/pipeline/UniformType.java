// Stand-in for Minecraft 26.3 (not the real code): kinds of pipeline bindings.
package com.mojang.renderpearl.api.pipeline;

public enum UniformType { UNIFORM_BUFFER, TEXEL_BUFFER, COMBINED_IMAGE_SAMPLER }
