// Stand-in for Minecraft 26.3 (not the real code): offset, rotation (radians) and scale of a part.
package net.minecraft.client.model.geom;

/**
 * Factories give unit scale; scaled multiplies the existing scale, so scaled(2) twice gives 4.
 */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot, float xScale, float yScale, float zScale) {
    public static final PartPose ZERO = offsetAndRotation(0, 0, 0, 0, 0, 0);

    public static PartPose offset(float x, float y, float z) { return offsetAndRotation(x, y, z, 0, 0, 0); }

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot, 1f, 1f, 1f);
    }

    public PartPose scaled(float factor) {
        return scaled(factor, factor, factor);
    }

    public PartPose scaled(float fx, float fy, float fz) {
        return new PartPose(x, y, z, xRot, yRot, zRot, xScale * fx, yScale * fy, zScale * fz);
    }
}
