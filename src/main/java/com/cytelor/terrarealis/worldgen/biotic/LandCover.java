/*
 * Classifies an atlas column into a plant community by a fixed cascade. Wet columns are water and
 * hostile ones barren. After that, a coarse openness noise or low humidity gives grassland, a
 * finer gap noise gives glades, and the rest is woodland or forest.
 */
package com.cytelor.terrarealis.worldgen.biotic;

import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;

/** Continuous community field used by natural tree recruitment. */
public final class LandCover {
    public enum Community {WATER, BARREN, GRASSLAND, GLADE, WOODLAND, FOREST}

    public static Community at(long seed, int x, int z, WatershedAtlas.Column c) {
        if (c.wet())
            return Community.WATER;
        if (c.volcanic() || c.ground() < 69.0 || c.temperature() < -5.0 || c.ground() > 1450.0 || c.temperature() > 24.0 && c.humidity() < 0.35)
            return Community.BARREN;
        double openness = WatershedAtlas.noise(seed + 821, x / 1_200.0, z / 1_200.0);
        if (c.humidity() < 0.37 || openness > 0.08)
            return Community.GRASSLAND;
        double gap = WatershedAtlas.noise(seed + 822, x / 210.0, z / 210.0);
        if (gap > 0.28)
            return Community.GLADE;
        // Forest needs humidity of at least 0.53, openness at most -0.12 and gap at most 0.10;
        // failing any one of these gives woodland.
        return c.humidity() < 0.53 || openness > -0.12 || gap > 0.10 ? Community.WOODLAND : Community.FOREST;
    }

    public static boolean open(Community c) {
        return c == Community.GRASSLAND || c == Community.GLADE;
    }

    public static boolean wooded(Community c) {
        return c == Community.WOODLAND || c == Community.FOREST;
    }

    private LandCover() {
    }
}
