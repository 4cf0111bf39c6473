package com.cytelor.terrarealis.client;

import java.util.concurrent.atomic.LongAdder;

public final class WaterSurfaceGeometry {
    /**
     * LongAdder because vertices may be built on several threads at once.
     */
    private static final LongAdder surfaceVertices = new LongAdder();
    /** Replaces the alpha with a marker: 253 for upper water vertices, 254 for all others. */
    public static int color(int nativeColor, boolean upper) {
        if (upper) surfaceVertices.increment();
        return (nativeColor & 0x00FFFFFF) | ((upper ? 253 : 254) << 24);
    }
    public static long surfaceVertices() { return surfaceVertices.sum(); }
    private WaterSurfaceGeometry() {}
}
