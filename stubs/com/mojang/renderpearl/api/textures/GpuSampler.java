// Stand-in for Minecraft 26.3 (not the real code): sampler settings.
package com.mojang.renderpearl.api.textures;

public record GpuSampler(boolean clampToEdge, FilterMode filter) {}
