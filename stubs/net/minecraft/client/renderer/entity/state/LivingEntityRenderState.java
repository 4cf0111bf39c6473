// Stand-in for Minecraft 26.3 (not the real code): render state of a living entity (angles in degrees).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float walkAnimationPos, walkAnimationSpeed;
    public boolean isBaby;
}
