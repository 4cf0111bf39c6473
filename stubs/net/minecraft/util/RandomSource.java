// Stand-in for Minecraft 26.3 (not the real code): a seeded pseudo-random source (SplitMix64 inside).
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        return new SplitMixRandom(System.nanoTime() ^ 0x5DEECE66DL);
    }

    static RandomSource create(long seed) {
        return new SplitMixRandom(seed);
    }

    static RandomSource createNewThreadLocalInstance() {
        return create();
    }

    RandomSource fork();

    void setSeed(long seed);

    long nextLong();

    default int nextInt() {
        return (int) (nextLong() >>> 32);
    }

    /** Uniform in [0, bound). */
    default int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive: " + bound);
        return (int) Math.floorMod(nextLong() >>> 1, (long) bound);
    }

    /** Uniform in [min, maxExclusive). */
    default int nextInt(int min, int maxExclusive) {
        if (min >= maxExclusive) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(maxExclusive - min);
    }

    default int nextIntBetweenInclusive(int min, int max) {
        return nextInt(max - min + 1) + min;
    }

    default boolean nextBoolean() {
        return (nextLong() & 1L) != 0;
    }

    default float nextFloat() {
        return (nextLong() >>> 40) * 0x1.0p-24f;
    }

    default double nextDouble() {
        return (nextLong() >>> 11) * 0x1.0p-53;
    }

    default double nextGaussian() {
        double u1, u2;
        do {
            u1 = nextDouble();
        } while (u1 <= 1.0e-300);
        u2 = nextDouble();
        return Math.sqrt(-2.0 * Math.log(u1)) * Math.cos(2.0 * Math.PI * u2);
    }

    default double triangle(double mode, double deviation) {
        return mode + deviation * (nextDouble() - nextDouble());
    }

    default float triangle(float mode, float deviation) {
        return mode + deviation * (nextFloat() - nextFloat());
    }

    default void consumeCount(int count) {
        for (int i = 0; i < count; i++) nextLong();
    }

    final class SplitMixRandom implements RandomSource {
        private long state;

        public SplitMixRandom(long seed) {
            this.state = seed;
        }

        @Override
        public RandomSource fork() {
            return new SplitMixRandom(nextLong());
        }

        @Override
        public void setSeed(long seed) {
            this.state = seed;
        }

        @Override
        public long nextLong() {
            long z = (state += 0x9E3779B97F4A7C15L);
            z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
            z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
            return z ^ (z >>> 31);
        }
    }
}
