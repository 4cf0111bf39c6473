/*
 * Immutable point light whose constructor clamps emission to 0..15 and turns the light off when
 * any coordinate is not finite.
 */
package com.cytelor.terrarealis.client;

/** Point light whose contribution fades linearly to zero at RADIUS. */
public record TerraRealisLightSource(double x, double y, double z, int emission) {
    public static final double RADIUS = 7.75;
    public static final TerraRealisLightSource OFF = new TerraRealisLightSource(0, 0, 0, 0);

    public TerraRealisLightSource {
        emission = Math.clamp(emission, 0, 15);
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            x = y = z = 0;
            emission = 0;
        }
    }

    public int lightAt(double px, double py, double pz) {
        if (emission <= 0) return 0;
        double dx = px - x, dy = py - y, dz = pz - z;
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (!Double.isFinite(d) || d >= RADIUS) return 0;
        // Emission 15 at distance 3.875, half of RADIUS, gives 7.5, which rounds to 8.
        return Math.clamp((int) Math.round(emission * (1.0 - d / RADIUS)), 0, 15);
    }

    public double distanceSquared(TerraRealisLightSource other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
