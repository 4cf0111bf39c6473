package com.cytelor.terrarealis.gameplay;

/** Converts engine-independent work into Minecraft's integer damage units. */
public final class ToolWearModel {
    /** A wooden tool (maximum damage 59) is the period unit. */
    public static final double WOOD_LIFETIME = 59.0;
    public static final double UNBREAKABLE_HARDNESS = 100.0;

    /** Resistance grows with the square root of durability relative to wood, clamped to [0.5, 8]. */
    public static double resistance(int maximumDurability) {
        if (maximumDurability <= 0) throw new IllegalArgumentException("Tool lifetime must be positive");
        // Maximum damage 59 gives 1.0 and 1561 gives about 5.1. Below about 15 the floor of 0.5
        // applies, and from 3776 the cap of 8.
        return Math.clamp(Math.sqrt(maximumDurability / WOOD_LIFETIME), 0.5, 8.0);
    }

    /** Finite hardness is capped; Minecraft's unbreakable value maps to a fixed finite load. */
    public static double hardness(double nativeHardness) {
        // Negative hardness marks unbreakable blocks and maps to 100.
        finite(nativeHardness); return nativeHardness < 0 ? UNBREAKABLE_HARDNESS : Math.min(10000.0, nativeHardness);
    }

    /** Load factor of soil; wetter soil is easier to work. */
    public static double soilLoad(double saturation) {
        // Saturation 0 gives 2.25, and fully wet soil gives 0.65.
        finite(saturation); return 2.25 - 1.6 * Math.clamp(saturation, 0.0, 1.0);
    }

    /** Wrong tools, off-centre hits and moving while working increase wear. */
    public static double quality(boolean appropriate, double deviationRadians, double horizontalSpeedBlocksPerTick) {
        finite(deviationRadians); finite(horizontalSpeedBlocksPerTick);
        // Ranges from 1 (right tool, centred, still) to 9.9 (wrong tool, corner hit, speed 0.4 or
        // more).
        return (appropriate ? 1 : 3) * (1 + 1.5 * Math.clamp(deviationRadians, 0.0, 1.0)
                + 2.0 * Math.clamp(horizontalSpeedBlocksPerTick, 0.0, 0.4));
    }

    /** Work units for fully working one block. */
    public static double blockWork(double nativeHardness, double resistance, boolean appropriate,
                                   double soilLoad, double deviationRadians, double horizontalSpeed) {
        finite(resistance); finite(soilLoad);
        // Resistance divides the result, so it must be positive. A soil load of zero is allowed
        // and yields no work.
        if (resistance <= 0 || soilLoad < 0) throw new IllegalArgumentException("Invalid work resistance");
        return 0.30 * hardness(nativeHardness) * soilLoad
                * quality(appropriate, deviationRadians, horizontalSpeed) / resistance;
    }

    /** Work for one tick of mining; unbreakable blocks or no progress charge a fixed small share. */
    public static double miningWork(double nativeHardness, double resistance, boolean appropriate,
                                    double soilLoad, double deviationRadians, double horizontalSpeed,
                                    double progressInTick) {
        finite(progressInTick);
        double base = blockWork(nativeHardness, resistance, appropriate, soilLoad, deviationRadians, horizontalSpeed);
        // Progress above 1 counts as one whole block. Unbreakable or stalled ticks cost 1/24 of a
        // block each.
        return nativeHardness < 0 || progressInTick <= 0 ? base / 24.0 : base * Math.min(1.0, progressInTick);
    }

    private static void finite(double value) {
        if (!Double.isFinite(value)) throw new IllegalArgumentException("Nonfinite tool work");
    }

    private ToolWearModel() {}
}
