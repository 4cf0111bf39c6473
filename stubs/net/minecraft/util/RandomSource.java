// Stand-in for Minecraft 26.3 (not the real code): a seeded pseudo-random source (SplitMix64 inside).
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() {
        return new SplitMixRandom(System.nanoTime() ^ 0x5DEECE66DL);
    }

    /**
     * The same seed gives another sequence than in the game, whose seeded create returns a linear
     * congruential source, not SplitMix64.
     */
    static RandomSource create(long seed) {
        return new SplitMixRandom(seed);
    }

    void setSeed(long seed);

    long nextLong();

    /** Uniform in [0, bound). */
    default int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive: " + bound);
        return (int) Math.floorMod(nextLong() >>> 1, (long) bound);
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

    final class SplitMixRandom implements RandomSource {
        private long state;

        public SplitMixRandom(long seed) {
            this.state = seed;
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
