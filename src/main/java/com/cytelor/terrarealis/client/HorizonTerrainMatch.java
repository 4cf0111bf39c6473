package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.horizon.HorizonMesh;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Fits the horizon to the terrain the client has loaded: vertices over loaded chunks take the
 * real surface height, so the horizon meets the chunks' edge without a step, and cells lying wholly
 * over loaded chunks are marked so the horizon skips them. Both are recomputed when the mesh or its
 * grid changes, when the player enters another chunk or the client's chunk count changes, and every
 * REFRESH_TICKS ticks.
 */
public final class HorizonTerrainMatch {
    public static final int REFRESH_TICKS = 20;

    private static HorizonMesh lastOutput;
    private static long playerChunk = Long.MIN_VALUE;
    private static int ticks, loadedChunks = -1;
    /** Bumped by each refresh; compiledCells recomputes when it moved on. */
    private static long stamp, cellsStamp = -1;
    private static boolean[] cells;
    private static HorizonMesh cellsGrid;

    public static void reset() {
        lastOutput = null;
        playerChunk = Long.MIN_VALUE;
        ticks = 0;
        loadedChunks = -1;
        cells = null;
        cellsGrid = null;
        cellsStamp = -1;
    }

    /** The mesh on the same grid with loaded columns at their real surface; the same instance if nothing changed. */
    public static HorizonMesh update(ClientLevel level, HorizonMesh mesh) {
        if (level == null || mesh == null) return mesh;
        var player = Minecraft.getInstance().player;
        long chunk = player == null ? Long.MIN_VALUE
                : (long) (player.getBlockX() >> 4) << 32 | (player.getBlockZ() >> 4) & 0xFFFFFFFFL;
        int loaded = level.getChunkSource().getLoadedChunksCount();
        boolean due = mesh != lastOutput || chunk != playerChunk || loaded != loadedChunks || ++ticks >= REFRESH_TICKS;
        if (!due) return mesh;
        ticks = 0;
        playerChunk = chunk;
        loadedChunks = loaded;
        stamp++;
        int side = mesh.side();
        float[] offsets = mesh.offsets(), heights = null;
        for (int j = 0; j < side; j++) {
            int z = (int) Math.floor(mesh.z() + (double) offsets[j]);
            for (int i = 0; i < side; i++) {
                int x = (int) Math.floor(mesh.x() + (double) offsets[i]);
                if (!level.hasChunk(x >> 4, z >> 4)) continue;
                float surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                int index = j * side + i;
                if (Math.abs(mesh.heights()[index] - surface) < 0.01f) continue;
                if (heights == null) heights = mesh.heights().clone();
                heights[index] = surface;
            }
        }
        HorizonMesh result = heights == null ? mesh
                : new HorizonMesh(mesh.x(), mesh.z(), mesh.radius(), offsets, heights, mesh.colors());
        lastOutput = result;
        return result;
    }

    /**
     * One flag per cell, index z * (side - 1) + x, true where every chunk under the cell is
     * loaded. Never null.
     */
    public static boolean[] compiledCells(ClientLevel level, HorizonMesh mesh) {
        int cellsPerAxis = mesh.side() - 1;
        if (cells != null && cellsStamp == stamp && sameGrid(cellsGrid, mesh)) return cells;
        boolean[] result = new boolean[cellsPerAxis * cellsPerAxis];
        float[] offsets = mesh.offsets();
        if (level != null) {
            for (int j = 0; j < cellsPerAxis; j++) {
                int z0 = (int) Math.floor(mesh.z() + (double) offsets[j]) >> 4;
                int z1 = ((int) Math.ceil(mesh.z() + (double) offsets[j + 1]) - 1) >> 4;
                for (int i = 0; i < cellsPerAxis; i++) {
                    int x0 = (int) Math.floor(mesh.x() + (double) offsets[i]) >> 4;
                    int x1 = ((int) Math.ceil(mesh.x() + (double) offsets[i + 1]) - 1) >> 4;
                    result[j * cellsPerAxis + i] = loaded(level, x0, z0, x1, z1);
                }
            }
        }
        cells = result;
        cellsGrid = mesh;
        cellsStamp = stamp;
        return result;
    }

    /** True when every chunk from (x0, z0) to (x1, z1) is loaded; the corners are asked first. */
    private static boolean loaded(ClientLevel level, int x0, int z0, int x1, int z1) {
        if (!level.hasChunk(x0, z0) || !level.hasChunk(x1, z0) || !level.hasChunk(x0, z1) || !level.hasChunk(x1, z1))
            return false;
        for (int z = z0; z <= z1; z++) for (int x = x0; x <= x1; x++) if (!level.hasChunk(x, z)) return false;
        return true;
    }

    private static boolean sameGrid(HorizonMesh a, HorizonMesh b) {
        return a != null && (a == b || a.x() == b.x() && a.z() == b.z() && a.radius() == b.radius()
                && java.util.Arrays.equals(a.offsets(), b.offsets()));
    }

    private HorizonTerrainMatch() {}
}
