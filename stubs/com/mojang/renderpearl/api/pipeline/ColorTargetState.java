// Stand-in for Minecraft 26.3 (not the real code): one colour output of a pipeline.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.GpuFormat;
import java.util.Optional;

public record ColorTargetState(Optional<BlendFunction> blend, GpuFormat format, int writeMask) {
    public ColorTargetState(BlendFunction blend) { this(Optional.of(blend), GpuFormat.RGBA8_UNORM, 15); }
}
