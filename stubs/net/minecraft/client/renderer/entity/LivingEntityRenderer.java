// Stand-in for Minecraft 26.3 (not the real code): extracts angles and walk animation and poses the model.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.standin.HostAssets;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    protected M model;
    /** Where a texture resource is missing the host draws its missing texture in its place. */
    public static final Identifier MISSING_TEXTURE = Identifier.withDefaultNamespace("missingno");
    private static final ResourceManager RESOURCES = ResourceManager.ofClassPath("assets");
    private static final Map<Identifier, Boolean> LOADED = new ConcurrentHashMap<>(), SHOWN = new ConcurrentHashMap<>();
    /** Texture of the last submitted state, as drawn. */
    public Identifier lastTexture;
    /** Whether the last submitted state showed: a texture whose every pixel has alpha 0 draws the model invisible. */
    public boolean lastVisible;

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

    /** Poses the model for the state and takes its texture (loaded once; a missing one is reported and replaced; a blank one hides the model). */
    @Override
    public void submit(S state) {
        model.setupAnim(state);
        Identifier texture = getTextureLocation(state);
        boolean loaded = LOADED.computeIfAbsent(texture, id -> {
            boolean present = HostAssets.texture(RESOURCES, id);
            if (!present) System.err.println("[TextureManager] Failed to load texture: " + id);
            return present;
        });
        lastTexture = loaded ? texture : MISSING_TEXTURE;
        lastVisible = !loaded || SHOWN.computeIfAbsent(texture, id -> HostAssets.shows(RESOURCES, id));
    }
}
