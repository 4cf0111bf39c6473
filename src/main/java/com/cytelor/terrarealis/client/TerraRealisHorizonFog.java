/*
 * Computes the fog band from the smaller chunk count (at least 2), drawing it closer in rain or
 * thunder.
 */
package com.cytelor.terrarealis.client;

public final class TerraRealisHorizonFog {
    public record Band(float start, float end) {
    }

    public static Band calcola(int suppliedChunks, int effectiveChunks, float rain, float thunder) {
        int chunks = Math.max(2, Math.min(suppliedChunks, effectiveChunks));
        float distance = chunks * 16.0f;
        rain = Float.isFinite(rain) ? Math.clamp(rain, 0.0f, 1.0f) : 0.0f;
        thunder = Float.isFinite(thunder) ? Math.clamp(thunder, 0.0f, 1.0f) : 0.0f;
        // Example at 12 chunks: clear sky gives end 176 and start 91.52, while full thunder gives
        // 132 and 39.6.
        float weather = Math.max(rain * 0.65f, thunder);
        float end = Math.max(16.0f, distance - 16.0f) * (1.0f - weather * 0.25f);
        float start = end * (0.52f - weather * 0.22f);
        return new Band(start, end);
    }

    private TerraRealisHorizonFog() {}
}
