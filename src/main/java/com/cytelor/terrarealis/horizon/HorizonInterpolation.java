package com.cytelor.terrarealis.horizon;

/** Cross-fade between two horizon meshes. */
public final class HorizonInterpolation {

    /**
     * The mesh shown at fraction t of the fade from one mesh to the next: 0 gives from, 1 gives to.
     * The result always has to's grid (centre, radius, offsets), because the cells skipped under
     * real terrain are counted on it. from is resampled at to's vertices; where from does not
     * reach, to's values are used. A null from gives to.
     */
    public static HorizonMesh blend(HorizonMesh from, HorizonMesh to, float t) {
        if (from == null || from == to || t >= 1f) return to;
        float k = Math.max(0f, t);
        int side = to.side();
        float[] heights = new float[side * side];
        int[] colors = new int[side * side];
        float[] offsets = to.offsets();
        for (int j = 0; j < side; j++) {
            double wz = to.z() + (double) offsets[j];
            for (int i = 0; i < side; i++) {
                int index = j * side + i;
                double wx = to.x() + (double) offsets[i];
                float h = to.heights()[index];
                int c = to.colors()[index];
                if (from.covers(wx, wz)) {
                    // Bilinear sample of from at this vertex; the grids may differ in spacing.
                    float[] fo = from.offsets();
                    int fs = from.side();
                    double dx = wx - from.x(), dz = wz - from.z();
                    int cx = cell(fo, dx), cz = cell(fo, dz);
                    float u = (float) ((dx - fo[cx]) / (fo[cx + 1] - fo[cx]));
                    float v = (float) ((dz - fo[cz]) / (fo[cz + 1] - fo[cz]));
                    int a = cz * fs + cx, b = a + 1, d = a + fs, e = d + 1;
                    float[] fh = from.heights();
                    float old = lerp(lerp(fh[a], fh[b], u), lerp(fh[d], fh[e], u), v);
                    int[] fc = from.colors();
                    int oldColor = mix(mix(fc[a], fc[b], u), mix(fc[d], fc[e], u), v);
                    h = lerp(old, h, k);
                    c = mix(oldColor, c, k);
                }
                heights[index] = h;
                colors[index] = c;
            }
        }
        return new HorizonMesh(to.x(), to.z(), to.radius(), offsets, heights, colors);
    }

    /** Index of the cell holding offset d, 0..length-2, clamped at the edges. */
    private static int cell(float[] offsets, double d) {
        int lo = 0, hi = offsets.length - 2;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (offsets[mid] <= d) lo = mid; else hi = mid - 1;
        }
        return lo;
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /** Per-channel blend of two 0xRRGGBB colours. */
    private static int mix(int a, int b, float t) {
        int r = Math.round(lerp((a >> 16) & 255, (b >> 16) & 255, t));
        int g = Math.round(lerp((a >> 8) & 255, (b >> 8) & 255, t));
        int bl = Math.round(lerp(a & 255, b & 255, t));
        return r << 16 | g << 8 | bl;
    }

    private HorizonInterpolation() {}
}
