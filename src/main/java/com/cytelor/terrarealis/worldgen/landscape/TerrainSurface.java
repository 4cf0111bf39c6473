package com.cytelor.terrarealis.worldgen.landscape;

/** Surface palette classes for terrain columns. */
public enum TerrainSurface {
    STONE(0x808080), SNOW(0xE8EDEF), SAND(0xD9CF9B), GRASS(0x759451), BASALT(0x555255);
    public final int color;
    TerrainSurface(int color) { this.color = color; }

    /** Picks the surface class from the column's ground height, climate and slope. */
    public static TerrainSurface at(WatershedAtlas.Column c, double slope) {
        int height = (int) Math.floor(c.ground());
        // Order matters: volcanic beats every other test, and steep slopes beat snow.
        if (c.volcanic()) return BASALT;
        if (slope > 0.65) return STONE;
        if (height > 900 && c.temperature() < 1.0) return SNOW;
        if (height > 780 && slope > 0.22) return STONE;
        // && binds tighter than ||: sand below 67, or hot, dry and nearly flat at any height.
        if (height < 67 || c.temperature() > 24.0 && c.humidity() < 0.35 && slope < 0.18) return SAND;
        return GRASS;
    }
}
