// Stand-in for Minecraft 26.3 (not the real code): extracts angles and walk animation and poses the model.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected M model;
    /** Texture of the last submitted state. */
    public Identifier lastTexture;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() { return model; }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.getYRot();
        state.yRot = entity.getYHeadRot() - entity.getYRot();
        state.xRot = entity.getXRot();
        var motion = entity.getDeltaMovement();
        state.walkAnimationSpeed = (float) Math.min(1.0, Math.sqrt(motion.x * motion.x + motion.z * motion.z) * 4.0);
        state.walkAnimationPos = state.ageInTicks * state.walkAnimationSpeed;
    }

    /** Poses the model for the state and takes its texture. */
    @Override
    public void submit(S state) {
        model.setupAnim(state);
        lastTexture = getTextureLocation(state);
    }
}
