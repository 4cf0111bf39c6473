package com.cytelor.terrarealis.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.phys.AABB;

/**
 * Block light of one held-item source over the blocks within TerraRealisLightSource.RADIUS of it.
 * A block is lit only when the straight line from the source to its centre passes no block shape
 * on the way; gaps between the boxes of partial shapes let the light through. Immutable once
 * built.
 */
public final class OccludedLightField {

    /** Block-local boxes of the block at (x, y, z): List.of() for empty space, unknown() when not loaded. */
    @FunctionalInterface
    public interface Geometry {
        List<AABB> shapes(int x, int y, int z);
    }

    /** Its own instance, told apart from any empty list by identity. */
    private static final List<AABB> UNKNOWN = Collections.unmodifiableList(new ArrayList<>(0));

    private final int minX, minY, minZ, sizeX, sizeY, sizeZ;
    private final byte[] light;

    private OccludedLightField(int minX, int minY, int minZ, int sizeX, int sizeY, int sizeZ, byte[] light) {
        this.minX = minX; this.minY = minY; this.minZ = minZ;
        this.sizeX = sizeX; this.sizeY = sizeY; this.sizeZ = sizeZ;
        this.light = light;
    }

    /** Stands for a block whose chunk is not loaded: it blocks light and gets none. */
    public static List<AABB> unknown() {
        return UNKNOWN;
    }

    /**
     * Each block in the source's reach takes the source's light at the point of the block nearest
     * to it (so the block holding the source gets the full emission), when the block is known and
     * the segment from the source to the block centre hits no box of the blocks in between.
     */
    public static OccludedLightField build(TerraRealisLightSource source, Geometry geometry) {
        if (source.emission() <= 0) return new OccludedLightField(0, 0, 0, 0, 0, 0, new byte[0]);
        double r = TerraRealisLightSource.RADIUS;
        int minX = (int) Math.floor(source.x() - r), minY = (int) Math.floor(source.y() - r);
        int minZ = (int) Math.floor(source.z() - r);
        int sizeX = (int) Math.floor(source.x() + r) - minX + 1, sizeY = (int) Math.floor(source.y() + r) - minY + 1;
        int sizeZ = (int) Math.floor(source.z() + r) - minZ + 1;
        var field = new OccludedLightField(minX, minY, minZ, sizeX, sizeY, sizeZ, new byte[sizeX * sizeY * sizeZ]);
        // Shapes are asked once per block and only for blocks a ray or a lit block reaches.
        @SuppressWarnings("unchecked")
        List<AABB>[] shapes = new List[field.light.length];
        for (int y = 0; y < sizeY; y++) for (int z = 0; z < sizeZ; z++) for (int x = 0; x < sizeX; x++) {
            int bx = minX + x, by = minY + y, bz = minZ + z;
            int value = source.lightAt(Math.clamp(source.x(), bx, bx + 1.0), Math.clamp(source.y(), by, by + 1.0),
                    Math.clamp(source.z(), bz, bz + 1.0));
            if (value <= 0 || field.shapes(shapes, geometry, bx, by, bz) == UNKNOWN
                    || !field.reaches(source, bx, by, bz, shapes, geometry)) continue;
            field.light[field.index(bx, by, bz)] = (byte) value;
        }
        return field;
    }

    /** Block light 0..15 that this field gives the block; 0 outside its reach. */
    public int lightAt(int x, int y, int z) {
        int index = index(x, y, z);
        return index < 0 ? 0 : light[index];
    }

    /** True when both fields give every block the same light. */
    public boolean sameLight(OccludedLightField other) {
        if (other == null) return false;
        if (minX == other.minX && minY == other.minY && minZ == other.minZ && sizeX == other.sizeX
                && sizeY == other.sizeY && sizeZ == other.sizeZ) return java.util.Arrays.equals(light, other.light);
        return other.matches(this) && matches(other);
    }

    /** True when every block of this field's box has the same light in the other field. */
    private boolean matches(OccludedLightField other) {
        for (int y = 0; y < sizeY; y++) for (int z = 0; z < sizeZ; z++) for (int x = 0; x < sizeX; x++)
            if (light[(y * sizeZ + z) * sizeX + x] != other.lightAt(minX + x, minY + y, minZ + z)) return false;
        return true;
    }

    private int index(int x, int y, int z) {
        x -= minX; y -= minY; z -= minZ;
        if (x < 0 || y < 0 || z < 0 || x >= sizeX || y >= sizeY || z >= sizeZ) return -1;
        return (y * sizeZ + z) * sizeX + x;
    }

    private List<AABB> shapes(List<AABB>[] cache, Geometry geometry, int x, int y, int z) {
        int index = index(x, y, z);
        List<AABB> shapes = cache[index];
        if (shapes == null) {
            shapes = geometry.shapes(x, y, z);
            if (shapes == null) shapes = List.of();
            cache[index] = shapes;
        }
        return shapes;
    }

    /**
     * Walks the blocks the segment from the source to the target's centre crosses, between the
     * source's block and the target, and tests the segment against their boxes. The segment stays
     * inside the field's box, since both ends do.
     */
    private boolean reaches(TerraRealisLightSource source, int tx, int ty, int tz,
                            List<AABB>[] cache, Geometry geometry) {
        double ox = source.x(), oy = source.y(), oz = source.z();
        double dx = tx + 0.5 - ox, dy = ty + 0.5 - oy, dz = tz + 0.5 - oz;
        int x = (int) Math.floor(ox), y = (int) Math.floor(oy), z = (int) Math.floor(oz);
        int sx = Double.compare(dx, 0), sy = Double.compare(dy, 0), sz = Double.compare(dz, 0);
        // Segment fraction to the next block boundary on each axis, and per block crossed.
        double nx = sx == 0 ? Double.POSITIVE_INFINITY : ((sx > 0 ? x + 1 : x) - ox) / dx;
        double ny = sy == 0 ? Double.POSITIVE_INFINITY : ((sy > 0 ? y + 1 : y) - oy) / dy;
        double nz = sz == 0 ? Double.POSITIVE_INFINITY : ((sz > 0 ? z + 1 : z) - oz) / dz;
        double ax = Math.abs(1 / dx), ay = Math.abs(1 / dy), az = Math.abs(1 / dz);
        for (int steps = 0; steps < 64; steps++) {
            if (x == tx && y == ty && z == tz) return true;
            if (nx <= ny && nx <= nz) { if (nx > 1) return true; nx += ax; x += sx; }
            else if (ny <= nz) { if (ny > 1) return true; ny += ay; y += sy; }
            else { if (nz > 1) return true; nz += az; z += sz; }
            if (x == tx && y == ty && z == tz) return true;
            if (index(x, y, z) < 0) return true;
            List<AABB> boxes = shapes(cache, geometry, x, y, z);
            if (boxes == UNKNOWN) return false;
            for (AABB box : boxes)
                if (crosses(ox - x, oy - y, oz - z, dx, dy, dz, box)) return false;
        }
        return true;
    }

    /** Slab test of the segment p + t·d, t in 0..1, against a block-local box. */
    private static boolean crosses(double px, double py, double pz, double dx, double dy, double dz, AABB box) {
        double[] range = {0, 1};
        return slab(px, dx, box.minX, box.maxX, range) && slab(py, dy, box.minY, box.maxY, range)
                && slab(pz, dz, box.minZ, box.maxZ, range);
    }

    /** Narrows range to the part of the segment between lo and hi on one axis; false when nothing is left. */
    private static boolean slab(double p, double d, double lo, double hi, double[] range) {
        if (Math.abs(d) < 1.0e-12) return p > lo && p < hi;
        double t1 = (lo - p) / d, t2 = (hi - p) / d;
        range[0] = Math.max(range[0], Math.min(t1, t2));
        range[1] = Math.min(range[1], Math.max(t1, t2));
        return range[0] < range[1];
    }
}
