// Stand-in for Minecraft 26.3 (not the real code): what a renderer extracted of an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks;
}
