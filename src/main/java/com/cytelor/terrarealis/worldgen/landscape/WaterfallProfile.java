package com.cytelor.terrarealis.worldgen.landscape;

/**
 * Waterfall heights derived from the atlas: a wet column's top is raised to the water level of
 * higher upstream neighbours that flow into it.
 */
public final class WaterfallProfile {
    /**
     * Top of the water column at {@code c}, given its four neighbours, or {@link Integer#MIN_VALUE}
     * for dry or lava columns.
     */
    public static int top(WatershedAtlas.Column c,
            WatershedAtlas.Column north, WatershedAtlas.Column east,
            WatershedAtlas.Column south, WatershedAtlas.Column west) {
        // Integer.MIN_VALUE marks no water column to place.
        if (!c.wet() || Double.isFinite(c.lava())) return Integer.MIN_VALUE;
        int top = (int) Math.floor(c.water());
        // (dx, dz) points from each neighbour into c; the north neighbour sits at z - 1, so it
        // must flow toward +z.
        top = incoming(c, north, 0, 1, top);
        top = incoming(c, east, -1, 0, top);
        top = incoming(c, south, 0, -1, top);
        return incoming(c, west, 1, 0, top);
    }
    private static int incoming(WatershedAtlas.Column c, WatershedAtlas.Column upstream, int dx, int dz, int top) {
        // The neighbour must be wet, discharging, free of lava and flowing toward c with a
        // component above 0.15.
        if (!upstream.wet() || upstream.discharge() <= 0 || Double.isFinite(upstream.lava())
                || upstream.flowX() * dx + upstream.flowZ() * dz <= 0.15) return top;
        // Neighbours at most one block higher don't form a fall.
        if (Math.floor(upstream.water()) <= Math.floor(c.water()) + 1) return top;
        // The result never drops below c's own water level.
        return Math.max(top, (int) Math.floor(upstream.water()));
    }

    public static int top(WatershedAtlas atlas, int x, int z) {
        WatershedAtlas.Column c = atlas.sample(x, z);
        if (!c.wet() || Double.isFinite(c.lava())) return Integer.MIN_VALUE;
        // Neighbour order must match the directions used in the column overload.
        return top(c, atlas.sample(x, z - 1), atlas.sample(x + 1, z), atlas.sample(x, z + 1), atlas.sample(x - 1, z));
    }
    private WaterfallProfile() {}
}
