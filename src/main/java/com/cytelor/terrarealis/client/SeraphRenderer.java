/*
 * Bakes the vanilla allay model layer once per renderer, hands Minecraft a fresh allay render
 * state to fill for each Seraph, and answers every texture request with one fixed mod texture.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.entity.SeraphEntity;

import net.minecraft.client.model.animal.allay.AllayModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.AllayRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws the winged Seraph with the vanilla allay model and render state; only the texture differs.
 */
public class SeraphRenderer extends MobRenderer<SeraphEntity, AllayRenderState, AllayModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("terra_realis", "textures/entity/seraph.png");

    public SeraphRenderer(EntityRendererProvider.Context ctx) {
        // The 0.6F is the shadow radius under the entity, in blocks.
        super(ctx, new AllayModel(ctx.bakeLayer(ModelLayers.ALLAY)), 0.6F);
    }

    @Override
    public AllayRenderState createRenderState() {
        return new AllayRenderState();
    }

    @Override
    public Identifier getTextureLocation(AllayRenderState state) {
        // The state is ignored, so every Seraph shares this texture whatever its pose.
        return TEXTURE;
    }
}
