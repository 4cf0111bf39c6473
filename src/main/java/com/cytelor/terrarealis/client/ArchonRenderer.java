/*
 * Draws the Archon boss with the vanilla wither model, baked from the wither model layer, and
 * changes only its texture. The game creates a WitherRenderState, fills it each frame through
 * extractRenderState, then asks getTextureLocation for the skin. That method always returns the
 * one texture under the terra_realis namespace.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.entity.ArchonBossEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.wither.WitherBossModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.WitherRenderState;
import net.minecraft.resources.Identifier;

public class ArchonRenderer extends MobRenderer<ArchonBossEntity, WitherRenderState, WitherBossModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("terra_realis", "textures/entity/archon.png");

    public ArchonRenderer(EntityRendererProvider.Context ctx) {
        // The 1.0F is the shadow radius that MobRenderer draws under the entity.
        super(ctx, new WitherBossModel(ctx.bakeLayer(ModelLayers.WITHER)), 1.0F);
    }

    @Override
    public WitherRenderState createRenderState() {
        return new WitherRenderState();
    }

    @Override
    public void extractRenderState(ArchonBossEntity entity, WitherRenderState state,
                                    float partialTick) {
        // Adds nothing to the inherited mob-state extraction, so the model sees only what the
        // parent copies.
        super.extractRenderState(entity, state, partialTick);
    }

    @Override
    public Identifier getTextureLocation(WitherRenderState state) {
        return TEXTURE;
    }
}
