// Stand-in for Minecraft 26.3 (not the real code): render state used by the wither model (side head angles in degrees).
package net.minecraft.client.renderer.entity.state;

public class WitherRenderState extends LivingEntityRenderState {
    public final float[] xHeadRots = new float[2];
    public final float[] yHeadRots = new float[2];
    public float invulnerableTicks;
}
