// Stand-in for Minecraft 26.3 (not the real code): a block-local shape kept as a union of boxes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = Collections.unmodifiableList(new ArrayList<>(boxes));
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        // This is the list of boxes as built, so overlapping or repeated boxes stay; the game's
        // class derives merged boxes from its voxel data.
        return boxes;
    }

    public double min(Direction.Axis axis) {
        double m = Double.POSITIVE_INFINITY;
        for (AABB b : boxes) m = Math.min(m, b.min(axis));
        return m;
    }

    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, b.max(axis));
        return m;
    }

    public AABB bounds() {
        if (isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.getFirst();
        for (AABB b : boxes) r = r.minmax(b);
        return r;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        List<AABB> moved = new ArrayList<>();
        for (AABB b : boxes) moved.add(b.move(dx, dy, dz));
        return new VoxelShape(moved);
    }

    /** The first point where the segment from-to enters this shape placed at pos, or null if it misses. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (isEmpty()) return null;
        Vec3 delta = to.subtract(from);
        if (delta.lengthSqr() < 1.0E-14) return null;
        BlockHitResult best = null;
        double bestDist = Double.POSITIVE_INFINITY;
        for (AABB box : boxes) {
            AABB placed = box.move(pos);
            if (placed.contains(from)) {
                return new BlockHitResult(from, Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
            }
            Vec3 hit = placed.clip(from, to).orElse(null);
            if (hit == null) continue;
            double d = hit.distanceToSqr(from);
            if (d < bestDist) {
                bestDist = d;
                best = new BlockHitResult(hit, faceAt(placed, hit), pos, false);
            }
        }
        return best;
    }

    /** The face of the box a point on its surface lies on. */
    private static Direction faceAt(AABB box, Vec3 p) {
        double eps = 1.0E-7;
        if (Math.abs(p.x - box.minX) < eps) return Direction.WEST;
        if (Math.abs(p.x - box.maxX) < eps) return Direction.EAST;
        if (Math.abs(p.y - box.minY) < eps) return Direction.DOWN;
        if (Math.abs(p.y - box.maxY) < eps) return Direction.UP;
        if (Math.abs(p.z - box.minZ) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    public VoxelShape optimize() {
        // Returns this same shape unchanged; the game's class builds a new shape with its boxes
        // merged.
        return this;
    }

    /** True when the boxes cover the whole unit cube (checked on the 1/16 grid). */
    public boolean isFullBlock() {
        if (isEmpty()) return false;
        for (AABB b : boxes) if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) {
            double cx = (x + 0.5) / 16, cy = (y + 0.5) / 16, cz = (z + 0.5) / 16;
            boolean inside = false;
            for (AABB b : boxes) if (b.contains(cx, cy, cz)) { inside = true; break; }
            if (!inside) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
