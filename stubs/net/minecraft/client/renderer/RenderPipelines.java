// Stand-in for Minecraft 26.3 (not the real code): the built-in pipelines the stand-in and the mod use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

/**
 * Only two pipelines are built in this stub, whereas Minecraft's RenderPipelines holds many more
 * built-in pipelines.
 */
public final class RenderPipelines {
    public static final RenderPipeline DEBUG_FILLED_BOX = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/debug_filled_box"))
            .withVertexShader(Identifier.withDefaultNamespace("core/position_color"))
            .withFragmentShader(Identifier.withDefaultNamespace("core/position_color"))
            .withVertexBinding(0, DefaultVertexFormat.POSITION_COLOR).withPrimitiveTopology(PrimitiveTopology.QUADS)
            .withBindGroupLayout(BindGroupLayouts.TRANSFORMS)
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, true))
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT)).build();
    public static final RenderPipeline TRANSLUCENT_TERRAIN = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/translucent_terrain"))
            .withVertexShader(Identifier.withDefaultNamespace("core/terrain"))
            .withFragmentShader(Identifier.withDefaultNamespace("core/terrain"))
            .withVertexBinding(0, DefaultVertexFormat.BLOCK).withPrimitiveTopology(PrimitiveTopology.QUADS)
            .withBindGroupLayout(BindGroupLayouts.TRANSFORMS).withBindGroupLayout(BindGroupLayouts.FOG)
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, true))
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT)).build();

    private RenderPipelines() {}
}
