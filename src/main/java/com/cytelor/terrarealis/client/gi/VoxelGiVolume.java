package com.cytelor.terrarealis.client.gi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The blocks in a 48³ cube around the camera, captured for the GI shaders as three RGBA8 images
 * of 512 × 216 texels, one texel per block. Block (x, y, z) of the cube (0..47 from the origin)
 * is texel i = (y * 48 + z) * 48 + x, at (i % 512, i / 512), bytes 4i..4i+3:
 * - materials: map colour RGB (sRGB) and opacity A (255 opaque, 160 liquid, 96 other, 0 air);
 * - minimum: the shape's box minimum in RGB (0..1 as 0..255) and block light emission × 17 in A;
 * - maximum: the shape's box maximum in RGB and sky light × 17 in A (15 above the heightmap).
 * Blocks of unloaded chunks stay zero. The cube moves in steps of 8 blocks; while it stays, eight
 * layers are re-read each update, and a snapshot with a new generation is published only when a
 * byte changed.
 */
public final class VoxelGiVolume {
    public static final int SIZE = 48, STEP = 8, LAYERS_PER_UPDATE = 8;
    private static final int CELLS = SIZE * SIZE * SIZE, BYTES = CELLS * 4;

    /** Light in cube coordinates (the block centre), power 0..1 and linear colour. */
    public record Light(float x, float y, float z, float power, float r, float g, float b) {}

    /** One published capture; its arrays are never written again. */
    public record Snapshot(int x, int y, int z, long generation, byte[] materials, byte[] minimum,
                           byte[] maximum, int knownCells, List<Light> lights) {}

    private static long generations;

    private final byte[] materials = new byte[BYTES], minimum = new byte[BYTES], maximum = new byte[BYTES];
    private final int[] knownPerLayer = new int[SIZE];
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    private volatile Snapshot snapshot;
    private ClientLevel level;
    private int originX, originY, originZ, nextLayer;
    private boolean changed;
    private Vec3 sortedAt;

    public Snapshot snapshot() {
        return snapshot;
    }

    public void reset() {
        snapshot = null;
        level = null;
        sortedAt = null;
    }

    /** Re-reads part of the cube (all of it after a move or a level change) and publishes changes. */
    public void update(ClientLevel level, Vec3 camera) {
        if (level == null || camera == null) return;
        int ox = Math.floorDiv((int) Math.floor(camera.x), STEP) * STEP - SIZE / 2 + STEP / 2;
        int oy = Math.floorDiv((int) Math.floor(camera.y), STEP) * STEP - SIZE / 2 + STEP / 2;
        int oz = Math.floorDiv((int) Math.floor(camera.z), STEP) * STEP - SIZE / 2 + STEP / 2;
        if (level != this.level || snapshot == null || ox != originX || oy != originY || oz != originZ) {
            this.level = level;
            originX = ox; originY = oy; originZ = oz;
            capture(0, SIZE);
            nextLayer = 0;
            publish(camera);
            return;
        }
        capture(nextLayer, nextLayer + LAYERS_PER_UPDATE);
        nextLayer = (nextLayer + LAYERS_PER_UPDATE) % SIZE;
        if (changed) publish(camera);
        else if (sortedAt == null || sortedAt.distanceToSqr(camera) > 16) {
            // Same blocks, but the camera moved: the lights are put in order again for the new spot.
            Snapshot s = snapshot;
            List<Light> lights = sort(s.lights(), camera);
            if (!lights.equals(s.lights()))
                snapshot = new Snapshot(s.x(), s.y(), s.z(), ++generations, s.materials(), s.minimum(),
                        s.maximum(), s.knownCells(), lights);
            sortedAt = camera;
        }
    }

    /** Reads layers from..to-1 of the cube into the working arrays, column by column. */
    private void capture(int from, int to) {
        int minY = level.getMinY(), maxY = minY + level.getHeight() - 1;
        Arrays.fill(knownPerLayer, from, to, 0);
        for (int lz = 0; lz < SIZE; lz++) {
            int z = originZ + lz;
            for (int lx = 0; lx < SIZE; lx++) {
                int x = originX + lx;
                boolean loaded = level.hasChunk(x >> 4, z >> 4);
                ChunkAccess chunk = loaded ? level.getChunk(x >> 4, z >> 4) : null;
                int open = loaded ? chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15) + 1 : 0;
                for (int ly = from; ly < to; ly++) {
                    int y = originY + ly;
                    int at = ((ly * SIZE + lz) * SIZE + lx) * 4;
                    if (!loaded) {
                        write(at, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        continue;
                    }
                    knownPerLayer[ly]++;
                    int sky = y >= open ? 255 : 0;
                    LevelChunkSection section = y < minY || y > maxY ? null : chunk.getSection((y - minY) >> 4);
                    BlockState state = section == null ? null : section.getBlockState(x & 15, y & 15, z & 15);
                    if (state == null || state.isAir()) {
                        write(at, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, sky);
                        continue;
                    }
                    cursor.set(x, y, z);
                    int color = state.getMapColor(level, cursor).col;
                    boolean liquid = !state.getFluidState().isEmpty();
                    int opacity = state.canOcclude() ? 255 : liquid ? 160 : 96;
                    VoxelShape shape = state.getShape(level, cursor);
                    AABB box = shape.isEmpty()
                            ? new AABB(0, 0, 0, 1, liquid ? state.getFluidState().getOwnHeight() : 1, 1)
                            : shape.bounds();
                    write(at, color >> 16 & 255, color >> 8 & 255, color & 255, opacity,
                            unit(box.minX), unit(box.minY), unit(box.minZ), Math.clamp(state.getLightEmission(), 0, 15) * 17,
                            unit(box.maxX), unit(box.maxY), unit(box.maxZ), sky);
                }
            }
        }
    }

    private static int unit(double v) {
        return (int) Math.round(Math.clamp(v, 0.0, 1.0) * 255);
    }

    private void write(int at, int r, int g, int b, int a, int x0, int y0, int z0, int emission,
                       int x1, int y1, int z1, int sky) {
        changed |= set(materials, at, r, g, b, a) | set(minimum, at, x0, y0, z0, emission)
                | set(maximum, at, x1, y1, z1, sky);
    }

    private static boolean set(byte[] data, int at, int a, int b, int c, int d) {
        boolean differs = data[at] != (byte) a || data[at + 1] != (byte) b || data[at + 2] != (byte) c
                || data[at + 3] != (byte) d;
        data[at] = (byte) a; data[at + 1] = (byte) b; data[at + 2] = (byte) c; data[at + 3] = (byte) d;
        return differs;
    }

    /** Copies the working arrays into a new snapshot, with every emitting block as a light. */
    private void publish(Vec3 camera) {
        List<Light> lights = new ArrayList<>();
        for (int i = 0; i < CELLS; i++) {
            int emission = minimum[i * 4 + 3] & 255;
            if (emission == 0) continue;
            int x = i % SIZE, z = i / SIZE % SIZE, y = i / (SIZE * SIZE);
            int color = (materials[i * 4] & 255) << 16 | (materials[i * 4 + 1] & 255) << 8 | materials[i * 4 + 2] & 255;
            float r = linear(color >> 16), g = linear(color >> 8), b = linear(color);
            float peak = Math.max(r, Math.max(g, b));
            // Colourless emitters (torches have no map colour) shine warm white; others keep
            // their hue at full strength.
            if (peak < 0.01f) { r = 1.0f; g = 0.78f; b = 0.52f; }
            else { r /= peak; g /= peak; b /= peak; }
            lights.add(new Light(x + 0.5f, y + 0.5f, z + 0.5f, emission / 255.0f, r, g, b));
        }
        int known = 0;
        for (int k : knownPerLayer) known += k;
        snapshot = new Snapshot(originX, originY, originZ, ++generations, materials.clone(), minimum.clone(),
                maximum.clone(), known, sort(lights, camera));
        changed = false;
        sortedAt = camera;
    }

    private static float linear(int channel) {
        return (float) Math.pow((channel & 255) / 255.0, 2.2);
    }

    /** Nearest to the camera first, the brighter first at equal distance. */
    private List<Light> sort(List<Light> lights, Vec3 camera) {
        float cx = (float) (camera.x - originX), cy = (float) (camera.y - originY), cz = (float) (camera.z - originZ);
        Light[] ordered = lights.toArray(new Light[0]);
        Arrays.sort(ordered, Comparator.<Light>comparingDouble(l -> {
            float dx = l.x() - cx, dy = l.y() - cy, dz = l.z() - cz;
            return dx * dx + dy * dy + dz * dz;
        }).thenComparing(Comparator.comparingDouble(Light::power).reversed()));
        return List.of(ordered);
    }
}
