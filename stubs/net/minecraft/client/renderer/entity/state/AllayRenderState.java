// Stand-in for Minecraft 26.3 (not the real code): render state used by the allay model.
package net.minecraft.client.renderer.entity.state;

public class AllayRenderState extends LivingEntityRenderState {
}
