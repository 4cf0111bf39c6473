// Stand-in for Minecraft 26.3 (not the real code): render state used by the iron golem model.
package net.minecraft.client.renderer.entity.state;

public class IronGolemRenderState extends LivingEntityRenderState {
    public float attackTicksRemaining;
}
