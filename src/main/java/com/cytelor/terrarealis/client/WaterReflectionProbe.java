/*
 * direction turns a cube face and texel coordinates into a unit ray. trace walks that ray cell by
 * cell through a caller-supplied block lookup and tests each cell's boxes until it finds a hit,
 * reaches an unknown cell or covers RANGE blocks.
 */
package com.cytelor.terrarealis.client;

import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class WaterReflectionProbe {
    /**
     * Six 12-texel faces side by side form a 72 × 12 image of 864 texels.
     */
    public static final int SIDE = 12, WIDTH = SIDE * 6, HEIGHT = SIDE, COUNT = WIDTH * HEIGHT;
    public static final double RANGE = 24;

    /**
     * known is false for unloaded cells; boxes are block-local.
     */
    public record Surface(boolean known, List<AABB> boxes, int color, double light) {
        public Surface { boxes = List.copyOf(boxes); }
        public static Surface empty() { return new Surface(true, List.of(), 0, 0); }
        public static Surface unknown() { return new Surface(false, List.of(), 0, 0); }
    }

    public interface Geometry { Surface at(int x, int y, int z); }
    public record Hit(int color, double light, double distance, boolean known) {}

    /**
     * Face order is +X, -X, +Y, -Y, +Z, -Z, with u and v running from -1 to 1 across the face.
     */
    public static Vec3 direction(int face, double u, double v) {
        Vec3 d = switch (face) {
            case 0 -> new Vec3(1, v, -u); case 1 -> new Vec3(-1, v, u);
            case 2 -> new Vec3(u, 1, -v); case 3 -> new Vec3(u, -1, v);
            case 4 -> new Vec3(u, v, 1); case 5 -> new Vec3(-u, v, -1);
            default -> throw new IllegalArgumentException("Cube face outside 0..5");
        };
        return d.normalize();
    }

    public static Hit trace(Vec3 origin, Vec3 direction, Geometry geometry) {
        // The sum is non-finite whenever any component is NaN or infinite.
        if (!Double.isFinite(origin.x + origin.y + origin.z + direction.x + direction.y + direction.z)
                || direction.lengthSqr() < 1.0e-12)
            throw new IllegalArgumentException("Finite origin and nonzero direction required");
        Vec3 d = direction.normalize();
        int x = (int) Math.floor(origin.x), y = (int) Math.floor(origin.y), z = (int) Math.floor(origin.z);
        int sx = Double.compare(d.x, 0), sy = Double.compare(d.y, 0), sz = Double.compare(d.z, 0);
        // Ray length needed to cross one cell on each axis; the n values below give the length to
        // the first boundary, infinite where the ray never crosses.
        double ax = d.x == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.x);
        double ay = d.y == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.y);
        double az = d.z == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d.z);
        double nx = d.x == 0 ? Double.POSITIVE_INFINITY : ((sx > 0 ? x + 1 : x) - origin.x) / d.x;
        double ny = d.y == 0 ? Double.POSITIVE_INFINITY : ((sy > 0 ? y + 1 : y) - origin.y) / d.y;
        double nz = d.z == 0 ? Double.POSITIVE_INFINITY : ((sz > 0 ? z + 1 : z) - origin.z) / d.z;
        double distance = 0;
        // A 24-block ray crosses at most about 24√3 + 3 ≈ 45 boundaries, so RANGE ends the walk
        // before the step cap.
        for (int steps = 0; steps < 128 && distance < RANGE; steps++) {
            Surface s = geometry.at(x, y, z);
            if (!s.known) return new Hit(0, 0, distance, false);
            double nearest = Double.POSITIVE_INFINITY;
            for (AABB box : s.boxes)
                nearest = Math.min(nearest, intersection(origin.x - x, origin.y - y, origin.z - z, d, box));
            if (nearest < RANGE) return new Hit(s.color, Math.clamp(s.light, 0, 1), nearest, true);
            // Step along the axis with the nearest boundary; ties go to x, then y.
            if (nx <= ny && nx <= nz) { distance = nx; nx += ax; x += sx; }
            else if (ny <= nz) { distance = ny; ny += ay; y += sy; }
            else { distance = nz; nz += az; z += sz; }
        }
        // A known miss; the capture leaves such texels zero.
        return new Hit(0, 0, RANGE, true);
    }

    private static double intersection(double x, double y, double z, Vec3 d, AABB box) {
        // near starts just above 0, which rejects boxes behind the origin and reports 1e-4 for a
        // box containing it; far starts at RANGE to reject farther hits.
        double near = 1.0e-4, far = RANGE;
        double[] p = {x, y, z}, v = {d.x, d.y, d.z}, lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(v[axis]) < 1.0e-12) { if (p[axis] < lo[axis] || p[axis] > hi[axis]) return Double.POSITIVE_INFINITY; }
            else {
                double a = (lo[axis] - p[axis]) / v[axis], b = (hi[axis] - p[axis]) / v[axis];
                near = Math.max(near, Math.min(a, b));
                far = Math.min(far, Math.max(a, b));
                if (far < near) return Double.POSITIVE_INFINITY;
            }
        }
        return near;
    }

    private WaterReflectionProbe() {}
}
