// Stand-in for Minecraft 26.3 (not the real code): width, height and eye height of an entity's box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {

    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, false);
    }

    public static EntityDimensions fixed(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, true);
    }

    public EntityDimensions withEyeHeight(float eyeHeight) {
        return new EntityDimensions(width, height, eyeHeight, fixed);
    }

    public EntityDimensions scale(float factor) {
        if (fixed || factor == 1.0F) return this;
        return new EntityDimensions(width * factor, height * factor, eyeHeight * factor, false);
    }

    /** The box of these dimensions standing at the given feet position. */
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public AABB makeBoundingBox(Vec3 position) {
        return makeBoundingBox(position.x, position.y, position.z);
    }
}
