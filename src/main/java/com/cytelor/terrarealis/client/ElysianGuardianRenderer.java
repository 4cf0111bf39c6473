/*
 * Draws the Elysian Guardian with the vanilla iron golem model, baked from the iron golem layer,
 * and changes only its texture. Each frame an IronGolemRenderState is created and filled by
 * extractRenderState, and getTextureLocation supplies the skin. That skin is the same terra_realis
 * texture whatever the state holds.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.entity.ElysianGuardianEntity;

import net.minecraft.client.model.animal.golem.IronGolemModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;
import net.minecraft.resources.Identifier;

public class ElysianGuardianRenderer
        extends MobRenderer<ElysianGuardianEntity, IronGolemRenderState, IronGolemModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("terra_realis", "textures/entity/elysian_guardian.png");

    public ElysianGuardianRenderer(EntityRendererProvider.Context ctx) {
        // The 0.7F is the shadow radius, smaller than the Archon's 1.0F.
        super(ctx, new IronGolemModel(ctx.bakeLayer(ModelLayers.IRON_GOLEM)), 0.7F);
    }

    @Override
    public IronGolemRenderState createRenderState() {
        return new IronGolemRenderState();
    }

    @Override
    public void extractRenderState(ElysianGuardianEntity entity, IronGolemRenderState state,
                                    float partialTick) {
        // Adds nothing to the parent's extraction, so the golem model gets only the inherited mob
        // fields.
        super.extractRenderState(entity, state, partialTick);
    }

    @Override
    public Identifier getTextureLocation(IronGolemRenderState state) {
        return TEXTURE;
    }
}
