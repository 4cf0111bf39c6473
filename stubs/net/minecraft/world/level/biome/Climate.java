// Stand-in for Minecraft 26.3 (not the real code): climate parameters sampled for biome choice.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    /** Temperature and humidity in [-1, 1] and continentalness (the noise router's continents), sampled per position. */
    public record TargetPoint(float temperature, float humidity, float continentalness) {
    }

    /** Samples the climate at quart (4-block) coordinates. */
    public interface Sampler {
        TargetPoint sample(int quartX, int quartY, int quartZ);
    }
}
