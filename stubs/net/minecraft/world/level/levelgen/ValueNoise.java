// Stand-in for Minecraft 26.3 (not the real code): a small seeded 2D value-noise used by the stand-in terrain.
package net.minecraft.world.level.levelgen;

/** Smooth value noise in [-1, 1] over a lattice, summed over a few octaves. */
public final class ValueNoise {
    private final long seed;

    public ValueNoise(long seed) {
        this.seed = seed;
    }

    private double lattice(long x, long z) {
        long h = seed ^ (x * 0x9E3779B97F4A7C15L) ^ (z * 0xC2B2AE3D27D4EB4FL);
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return ((h >>> 11) * 0x1.0p-53) * 2.0 - 1.0;
    }

    private static double smooth(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    /** One octave at unit lattice spacing. */
    public double value(double x, double z) {
        long x0 = (long) Math.floor(x);
        long z0 = (long) Math.floor(z);
        double fx = smooth(x - x0);
        double fz = smooth(z - z0);
        double a = lattice(x0, z0), b = lattice(x0 + 1, z0);
        double c = lattice(x0, z0 + 1), d = lattice(x0 + 1, z0 + 1);
        double top = a + (b - a) * fx;
        double bottom = c + (d - c) * fx;
        return top + (bottom - top) * fz;
    }

    /** Four octaves, the first with the given spacing in blocks; result in about [-1, 1]. */
    public double octaves(double x, double z, double scale) {
        return octaves(x, z, 1.0 / scale, HALVING);
    }

    private static final double[] HALVING = {1.0, 0.5, 0.25, 0.125};

    /** One octave per amplitude, the first at the given frequency, each next at twice the last; weighted mean. */
    public double octaves(double x, double z, double frequency, double[] amplitudes) {
        double sum = 0, norm = 0;
        for (int i = 0; i < amplitudes.length; i++) {
            sum += amplitudes[i] * value(x * frequency + i * 31.7, z * frequency - i * 17.3);
            norm += Math.abs(amplitudes[i]);
            frequency *= 2.0;
        }
        return norm == 0 ? 0 : sum / norm;
    }
}
