package com.cytelor.terrarealis.horizon;

/**
 * Distant relief around a centre: a square grid of side × side vertices. Vertex (i, j) lies at
 * (x + offsets[i], z + offsets[j]); heights are absolute world Y and colours 0xRRGGBB, both indexed
 * j * side + i. Treated as a value: nobody writes into the arrays once built.
 *
 * @param radius the radius asked by the client, in blocks, echoed unchanged
 * @param offsets ascending, shared by both axes, from -radius to +radius
 */
public record HorizonMesh(int x, int z, int radius, float[] offsets, float[] heights, int[] colors) {
    public HorizonMesh {
        int side = offsets.length;
        if (side < 2 || heights.length != side * side || colors.length != side * side)
            throw new IllegalArgumentException("Invalid horizon mesh size");
        for (int i = 1; i < side; i++)
            if (!(offsets[i] > offsets[i - 1])) throw new IllegalArgumentException("Horizon offsets must ascend");
    }

    /** Vertices per axis; there are side - 1 cells per axis. */
    public int side() { return offsets.length; }

    /** True when the column (px, pz) lies on the mesh. */
    public boolean covers(double px, double pz) {
        double dx = px - x, dz = pz - z;
        return dx >= offsets[0] && dx <= offsets[offsets.length - 1]
                && dz >= offsets[0] && dz <= offsets[offsets.length - 1];
    }
}
