package com.cytelor.terrarealis.worldgen.hydrology;

/** Soil water balance: rain fills the soil up to its capacity, use drains it, with a coarse 0-7 moisture index. */
public final class SoilWaterBalance {
    public static final double RAIN_PER_TICK = 0.004;
    public static final double BARE_USE = 0.00035;
    public static final double CROP_USE = 0.0008;

    private SoilWaterBalance() {}

    public record Result(double remaining, double received, double consumed, int moisture) {}

    /**
     * Rain is added before demand is taken, and only up to the free capacity.
     */
    public static Result advance(double volume, double capacity, double rain, double demand) {
        // The volume may exceed capacity by up to 1e-10 to tolerate rounding.
        if (!Double.isFinite(volume) || !Double.isFinite(capacity) || !Double.isFinite(rain)
                || !Double.isFinite(demand) || capacity <= 0 || volume < 0 || volume > capacity + ContinuousFluidSolver.EPS
                || rain < 0 || demand < 0) {
            throw new IllegalArgumentException("Invalid finite soil water budget");
        }
        // For example, volume 0.5, capacity 1, rain 0.004 and demand 0.0008 give received 0.004,
        // remaining 0.5032 and moisture 4.
        double received = Math.min(rain, Math.max(0.0, capacity - volume));
        double available = volume + received;
        double consumed = Math.min(available, demand);
        double remaining = available - consumed;
        return new Result(remaining, received, consumed, moisture(remaining, capacity));
    }

    /** Monotonic coarse index: zero only when dry, at least one while water remains, seven when full. */
    public static int moisture(double volume, double capacity) {
        if (!Double.isFinite(volume) || !Double.isFinite(capacity) || volume < 0 || capacity <= 0) {
            throw new IllegalArgumentException("Invalid soil saturation");
        }
        if (volume <= ContinuousFluidSolver.EPS) {
            return 0;
        }
        // The ceiling keeps any water above 1e-10 at index 1 or more. For example, 10% full gives
        // ceil(0.7) = 1.
        return (int) Math.clamp(Math.ceil(7.0 * Math.min(1.0, volume / capacity)), 1, 7);
    }
}
