/*
 * Computes channel depth at a normalised lateral position: full `maximum` at r = 0, zero at r = 1,
 * reduced by `innerBend`.
 */
package com.cytelor.terrarealis.worldgen.landscape;

/** Lateral depth profile of a river channel. */
public final class RiverMorphology {
    public static double depth(double maximum, double radius, double innerBend) {
        double r = Math.max(0, Math.min(1, radius));
        return maximum * Math.min(1, (1 - r * r) * (1 - .5 * innerBend * r));
    }

    private RiverMorphology() {}
}
