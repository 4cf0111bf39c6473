// Stand-in for Minecraft 26.3 (not the real code): shared bind group layouts.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.UniformType;

/**
 * Layouts are built once at class load and shared; the private constructor blocks instances.
 */
public final class BindGroupLayouts {
    public static final BindGroupLayout TRANSFORMS = BindGroupLayout.builder()
            .withUniform("Projection", UniformType.UNIFORM_BUFFER).withUniform("DynamicTransforms", UniformType.UNIFORM_BUFFER).build();
    public static final BindGroupLayout FOG = BindGroupLayout.builder().withUniform("Fog", UniformType.UNIFORM_BUFFER).build();

    private BindGroupLayouts() {}
}
