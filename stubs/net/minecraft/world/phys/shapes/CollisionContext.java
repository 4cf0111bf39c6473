// Stand-in for Minecraft 26.3 (not the real code): who asks for a collision shape (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The entity asking, or null for the empty context. */
    Entity getEntity();

    static CollisionContext empty() {
        return () -> null;
    }

    static CollisionContext of(Entity entity) {
        return () -> entity;
    }
}
