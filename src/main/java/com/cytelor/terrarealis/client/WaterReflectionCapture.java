/*
 * Builds a small environment image around an underwater camera a few texels per call, tracing one
 * ray per texel through nearby block collision shapes via WaterReflectionProbe. update is called
 * repeatedly and restarts the image when the level changes, when the finished one goes stale, or
 * when the camera drifts over 4 blocks from the capture origin. It publishes a Snapshot once every
 * texel is done. Block lookups are cached in cells for the length of one capture.
 */
package com.cytelor.terrarealis.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class WaterReflectionCapture {
    /**
     * generation grows by one per finished image and survives reset.
     */
    record Snapshot(byte[] pixels, Vec3 origin, long generation) {}

    private ClientLevel owner;
    private Vec3 origin;
    private byte[] working;
    private int cursor;
    private long started;
    private long generation;
    private double maxMillis;
    private Snapshot ready;
    double maxMillis() { return maxMillis; }

    private final Map<Long, WaterReflectionProbe.Surface> cells = new HashMap<>();

    Snapshot snapshot() { return ready; }

    void reset() { owner = null; origin = null; working = null; ready = null; cells.clear(); cursor = 0; }

    void update(ClientLevel level, Vec3 camera) {
        if (owner != level) { reset(); owner = level; }
        if (working == null) {
            // A finished image is kept while the camera stays within 0.5 blocks of its origin and
            // fewer than 8 game ticks have passed since its capture began.
            if (ready != null && camera.distanceToSqr(ready.origin) < .25 && level.getGameTime() - started < 8) return;
            origin = camera; started = level.getGameTime();
            working = new byte[WaterReflectionProbe.WIDTH * WaterReflectionProbe.HEIGHT * 4];
            cursor = 0; cells.clear();
        }
        // A squared distance of 16 is 4 blocks; past it both the partial and the finished images
        // are dropped.
        if (camera.distanceToSqr(origin) > 16) { working = null; ready = null; cells.clear(); return; }
        long begin = System.nanoTime();
        // 64 texels per call, so 864 texels take 14 calls.
        int end = Math.min(WaterReflectionProbe.COUNT, cursor + 64);
        while (cursor < end) {
            // Example: cursor 300 is face 2, within 12, so x 0 and y 1.
            int face = cursor / (WaterReflectionProbe.SIDE * WaterReflectionProbe.SIDE);
            int within = cursor % (WaterReflectionProbe.SIDE * WaterReflectionProbe.SIDE);
            int x = within % WaterReflectionProbe.SIDE, y = within / WaterReflectionProbe.SIDE;
            double u = ((x + .5) * 2 / WaterReflectionProbe.SIDE) - 1;
            double v = ((y + .5) * 2 / WaterReflectionProbe.SIDE) - 1;
            Vec3 d = WaterReflectionProbe.direction(face, u, v);
            var hit = WaterReflectionProbe.trace(origin, d, (px, py, pz) -> cells.computeIfAbsent(
                    BlockPos.asLong(px, py, pz), key -> {
                if (!level.hasChunk(px >> 4, pz >> 4)) return WaterReflectionProbe.Surface.unknown();
                BlockPos p = BlockPos.of(key);
                BlockState state = level.getBlockState(p);
                // Blocks that neither dim nor emit light, or that lack collision boxes, let the
                // ray pass.
                if (state.getLightDampening() == 0 && state.getLightEmission() == 0)
                    return WaterReflectionProbe.Surface.empty();
                List<AABB> boxes = state.getCollisionShape(level, p).toAabbs();
                if (boxes.isEmpty()) return WaterReflectionProbe.Surface.empty();
                int light = state.getLightEmission();
                for (Direction side : Direction.values()) {
                    BlockPos q = p.relative(side);
                    light = Math.max(light, Math.max(level.getBrightness(LightLayer.BLOCK, q),
                            level.getBrightness(LightLayer.SKY, q) - level.getSkyDarken()));
                }
                return new WaterReflectionProbe.Surface(true, boxes, state.getMapColor(level, p).col,
                        Math.clamp(light / 15.0, 0.0, 1.0));
            }));
            // Faces sit side by side in a 72 × 12 image: face 2, x 3, y 5 gives 4 × (24 + 3 + 360)
            // = 1548.
            int offset = 4 * (face * WaterReflectionProbe.SIDE + x
                    + WaterReflectionProbe.WIDTH * y);
            if (hit.known() && hit.distance() < WaterReflectionProbe.RANGE) {
                // Subtraction binds before >>, so the shifts are 16, 8 and 0, giving red, green
                // and blue, each scaled by brightness.
                for (int channel = 0; channel < 3; channel++)
                    working[offset + channel] = (byte) Math.round(((hit.color() >> 16 - 8 * channel) & 255) * hit.light());
                // Distance maps to 1..255 (12 blocks gives 128), leaving 0 for misses and unknown
                // cells, which stay zero in the fresh array.
                working[offset + 3] = (byte) Math.clamp(1 + Math.round(
                        hit.distance() / WaterReflectionProbe.RANGE * 254), 1, 255);
            }
            cursor++;
        }
        maxMillis = Math.max(maxMillis, (System.nanoTime() - begin) / 1_000_000.0);
        if (cursor == WaterReflectionProbe.COUNT) {
            ready = new Snapshot(working, origin, ++generation);
            working = null;
            cells.clear();
        }
    }
}
