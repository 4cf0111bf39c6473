// Stand-in for Minecraft 26.3 (not the real code): view-frustum test for world boxes.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection intersection;
    private final double camX, camY, camZ;

    /** {@code viewProjection} works on camera-relative positions; the camera sits at (camX, camY, camZ). */
    public Frustum(Matrix4f viewProjection, double camX, double camY, double camZ) {
        this.intersection = new FrustumIntersection(viewProjection);
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab((float) (box.minX - camX), (float) (box.minY - camY), (float) (box.minZ - camZ),
                (float) (box.maxX - camX), (float) (box.maxY - camY), (float) (box.maxZ - camZ));
    }
}
