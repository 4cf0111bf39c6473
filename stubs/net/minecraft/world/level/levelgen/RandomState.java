// Stand-in for Minecraft 26.3 (not the real code): the seeded noises of one generator in one world.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final long seed;
    private final NoiseGeneratorSettings settings;
    private final ValueNoise terrain;
    private final ValueNoise temperature;
    private final ValueNoise humidity;
    private final Climate.Sampler sampler;

    private RandomState(NoiseGeneratorSettings settings, long seed) {
        this.seed = seed;
        this.settings = settings;
        this.terrain = new ValueNoise(seed);
        this.temperature = new ValueNoise(seed ^ 0x5851F42D4C957F2DL);
        this.humidity = new ValueNoise(seed ^ 0x14057B7EF767814FL);
        this.sampler = (qx, qy, qz) -> new Climate.TargetPoint(
            (float) this.temperature.octaves(qx * 4.0, qz * 4.0, 600.0),
            (float) this.humidity.octaves(qx * 4.0, qz * 4.0, 500.0),
            (float) settings.continents().column(qx * 4, qz * 4, this).at(qy * 4));
    }

    public static RandomState create(NoiseGeneratorSettings settings, long seed) {
        return new RandomState(settings, seed);
    }

    /** The world seed this state was made from. */
    public long seed() {
        return seed;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }

    /** The seeded noise the density functions' noise type samples. */
    public ValueNoise noise() {
        return terrain;
    }

    /** Height of the top solid block (final density above zero) at a column; below minY if none. */
    public int surfaceHeight(int x, int z) {
        return surfaceHeight(settings.finalDensity().column(x, z, this));
    }

    /** The same, for a column of the final density already taken. */
    public int surfaceHeight(DensityFunction.Column density) {
        int y = settings.minY() + settings.height() - 1;
        while (y >= settings.minY() && density.at(y) <= 0) y--;
        return y;
    }
}
