/*
 * Pure, stateless functions of game tick and a salt that describe the wind and a cloud-weather
 * field. wind depends only on the tick, so every caller sees the same direction at the same time.
 * sample adds three salt-derived phases to time sinusoids, then raises humidity, coverage and
 * convection from rain, thunder and forecast indices. forecast turns the rain state and the time
 * until weather changes into the 0..1 forecast index that sample takes.
 */
package com.cytelor.terrarealis.worldgen.atmosphere;

public final class WeatherField {
    public record Sample(double humidity, double instability, double coverage,
                         double thickness, double stratus, double cumulus, double cirrus,
                         double convection, double evolution, double driftX, double driftZ) {}
    public record Wind(double x, double z, double driftX, double driftZ) {}

    public static Wind wind(long ticks) {
        double seconds = ticks / 20.0;
        // x stays within about 2.70 ± 0.8 and z within about 1.30 ± 0.5, so the wind always blows
        // roughly the same way and slowly veers.
        double x = 3.0 * Math.cos(0.45) + 0.8 * Math.cos(seconds / 900.0);
        double z = 3.0 * Math.sin(0.45) + 0.5 * Math.cos(seconds / 1300.0 + 1.7);
        // The drift values are the integrals of x and z over seconds, since 720/900 = 0.8 and
        // 650/1300 = 0.5. Subtracting sin(1.7) makes both drifts start at zero at tick 0.
        return new Wind(x, z,
                3.0 * Math.cos(0.45) * seconds + 720.0 * Math.sin(seconds / 900.0),
                3.0 * Math.sin(0.45) * seconds + 650.0 * (Math.sin(seconds / 1300.0 + 1.7) - Math.sin(1.7)));
    }

    public static Sample sample(long salt, long ticks, double rain, double thunder, double forecast) {
        // NaN or infinite indices are rejected. Finite ones are clamped to 0..1 below.
        if (!Double.isFinite(rain) || !Double.isFinite(thunder) || !Double.isFinite(forecast)) {
            throw new IllegalArgumentException("Finite weather indices required");
        }
        rain = clamp(rain);
        thunder = clamp(thunder);
        forecast = clamp(forecast);
        double seconds = ticks / 20.0;
        // Each phase lies in [0, 2π). Using salt, mix(salt) and mix(salt+1) gives three
        // independent-looking offsets from one salt.
        double primaryPhase = phase(salt);
        double secondaryPhase = phase(mix(salt));
        double tertiaryPhase = phase(mix(salt + 1));
        double humidity = clamp(0.48 + 0.32 * Math.sin(seconds / 780.0 + primaryPhase)
                + 0.20 * Math.sin(seconds / 310.0 + secondaryPhase));
        double instability = clamp(0.50 + 0.36 * Math.sin(seconds / 1100.0 + tertiaryPhase)
                + 0.14 * Math.cos(seconds / 460.0 + primaryPhase));
        // A forecast lifts humidity and coverage before rain begins. Forecast 1 with no rain gives
        // development 0.82, humidity at least 0.738 and coverage at least 0.72.
        double rainDevelopment = Math.max(rain, forecast * 0.82);
        humidity = Math.max(humidity, rainDevelopment * 0.90);
        double coverage = clamp(smooth(0.23, 0.78, humidity) * (0.40 + 0.60 * humidity));
        coverage = Math.max(coverage, rainDevelopment * 0.88);
        double convection = clamp(thunder * 0.90 + rain * 0.35 * instability);
        double stratus = (1.0 - instability) * humidity * (1.0 - convection);
        double cumulus = instability * (1.0 - convection);
        // When the sum is positive, the three cloud shares add up to 1. A zero sum leaves them all
        // zero.
        double sum = stratus + cumulus + convection;
        if (sum > 0.0) {
            stratus /= sum;
            cumulus /= sum;
            convection /= sum;
        }
        double cirrus = 0.70 * smooth(0.55, 0.95,
                0.5 + 0.5 * Math.sin(seconds / 1700.0 + secondaryPhase));
        // Thickness ranges from 80 up to 80 + 500 + 800 + 1200 = 2580.
        double thickness = 80.0 + 500.0 * humidity
                + 800.0 * instability * humidity
                + 1200.0 * convection;
        Wind wind = wind(ticks);
        return new Sample(
                humidity,
                instability,
                coverage,
                thickness,
                stratus,
                cumulus,
                cirrus,
                convection,
                0.60 * Math.sin(seconds / 190.0 + tertiaryPhase)
                        + 0.40 * Math.sin(seconds / 430.0 + primaryPhase),
                wind.driftX(),
                wind.driftZ());
    }

    public static double forecast(boolean raining, boolean forcedClear, int remainingTicks) {
        // Rain gives 1, and forced clear or no time left gives 0. Otherwise the value eases from 0
        // at 2400 or more remaining ticks up towards 1, so 1200 remaining gives 0.5.
        return raining ? 1.0 : !forcedClear && remainingTicks > 0 ? 1.0 - smooth(0.0, 2400.0, remainingTicks) : 0.0;
    }

    private static double phase(long value) {
        // The top 53 bits times 2^-53 give a value in [0, 1), which is then scaled to a full turn.
        return (mix(value) >>> 11) * 0x1.0p-53 * Math.PI * 2.0;
    }

    private static long mix(long value) {
        // Xor-shifts and multiplies spread every input bit across the output, so neighbouring
        // inputs such as salt and salt+1 map far apart.
        value = (value ^ (value >>> 30)) * -4658895280553007687L;
        value = (value ^ (value >>> 27)) * -7723592293110705685L;
        return value ^ (value >>> 31);
    }

    private static double clamp(double value) { return Math.clamp(value, 0.0, 1.0); }

    private static double smooth(double lo, double hi, double x) {
        // This is a smoothstep: 0 at or below lo, 1 at or above hi, with zero slope at both ends.
        double v = clamp((x - lo) / (hi - lo));
        return v * v * (3.0 - 2.0 * v);
    }

    private WeatherField() {}
}
