/*
 * Horizon mesh tests check how the client receives the far-terrain mesh, fits it to loaded terrain
 * and draws it. flatMesh builds a mesh centred the way the server centres one. waitForChunks ticks
 * until the client holds the chunks around the player. underLoadedChunks recounts, by direct chunk
 * lookups, the cells the renderer should treat as covered. The first test either waits for a
 * server answer in a watershed world or sends the flat mesh through the payload channel itself,
 * then compares frame, vertex and coverage counters with these helpers.
 */
package com.cytelor.terrarealis.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.horizon.HorizonMesh;
import com.cytelor.terrarealis.horizon.HorizonPayload;
import com.cytelor.terrarealis.horizon.HorizonService;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;

import com.mojang.blaze3d.systems.RenderSystem;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import org.junit.jupiter.api.Test;

/** Issue 6, client half: the horizon mesh is received, fitted to the loaded terrain and drawn each frame. */
class HorizonClientTest {

    /** A flat 65 x 65 mesh around the player, as the server would centre it. */
    private static HorizonMesh flatMesh(int radius) {
        ServerPlayer p = GameFixture.player();
        // Adding half of SNAP before floorDiv rounds to the nearest multiple of SNAP, with halves
        // rounding up. For a snap of 64, block x = 100 gives floorDiv(132, 64) * 64 = 128, and x =
        // -20 gives 0.
        int x = Math.floorDiv(p.getBlockX() + HorizonService.SNAP / 2, HorizonService.SNAP) * HorizonService.SNAP;
        int z = Math.floorDiv(p.getBlockZ() + HorizonService.SNAP / 2, HorizonService.SNAP) * HorizonService.SNAP;
        float[] offsets = new float[HorizonService.SIDE];
        // Offsets run evenly from -radius to +radius. With 65 entries and radius 2048 they step by
        // 4096 / 64 = 64 blocks.
        for (int i = 0; i < offsets.length; i++) offsets[i] = radius * (2f * i / (offsets.length - 1) - 1f);
        float[] heights = new float[offsets.length * offsets.length];
        Arrays.fill(heights, -40f);
        int[] colors = new int[heights.length];
        Arrays.fill(colors, 0x55AA55);
        return new HorizonMesh(x, z, radius, offsets, heights, colors);
    }

    /** The server generates the chunks around a new spot over some ticks; the client copies them. */
    private static void waitForChunks() {
        // At most 200 ticks are spent waiting for the 5 x 5 chunks around the player, so a slow
        // world ends the wait instead of looping forever.
        for (int i = 0; i < 200 && !loadedAround(Minecraft.getInstance().level, 2); i++) GameFixture.game().tick(1);
    }

    /** Cells of the mesh whose every chunk the client has, counted the plain way. */
    private static int underLoadedChunks(HorizonMesh mesh) {
        ClientLevel level = Minecraft.getInstance().level;
        float[] o = mesh.offsets();
        int count = 0;
        for (int j = 0; j + 1 < o.length; j++)
            for (int i = 0; i + 1 < o.length; i++) {
                boolean all = true;
                // Each cell spans offsets j to j + 1 and i to i + 1. Stepping 16 blocks visits one
                // block per chunk column, and the && all in both loop conditions stops at the
                // first missing chunk. The (int) cast truncates negative offsets toward zero.
                for (int z = mesh.z() + (int) o[j]; z < mesh.z() + (int) o[j + 1] && all; z += 16)
                    for (int x = mesh.x() + (int) o[i]; x < mesh.x() + (int) o[i + 1] && all; x += 16)
                        all = level.hasChunk(x >> 4, z >> 4);
                if (all) count++;
            }
        return count;
    }

    private static boolean loadedAround(ClientLevel level, int chunks) {
        int px = GameFixture.player().getBlockX() >> 4, pz = GameFixture.player().getBlockZ() >> 4;
        for (int x = px - chunks; x <= px + chunks; x++)
            for (int z = pz - chunks; z <= pz + chunks; z++) if (!level.hasChunk(x, z)) return false;
        return true;
    }

    @Test
    void theMeshOfTheAskedRadiusIsDrawnEachFrameWithoutTheLoadedCells() {
        TerraRealisConfig config = TerraRealisConfig.get();
        // The LOD distance is saved so the finally block can put it back.
        int lod = config.distanzaLODChunk;
        try {
            config.orizzonteLOD = true;
            // 128 chunks times 16 blocks gives the 2048-block radius that the watershed server is
            // expected to answer with.
            config.distanzaLODChunk = 128;
            GameFixture.platform(83, "creative");
            waitForChunks();
            // Only a NoiseBasedChunkGenerator in watershed mode gets a real server answer. Any
            // other world is checked for silence and then fed a mesh by hand.
            boolean watershed = GameFixture.level().getChunkSource().getGenerator() instanceof NoiseBasedChunkGenerator g
                    && WatershedTerrain.active(g);
            if (watershed) {
                // The client asks within 100 ticks and the server answers for the radius asked.
                for (int i = 0; i < 110 && TerraRealisInfiniteHorizonRenderer.visibleRadius() == 0; i++) GameFixture.game().tick(1);
            } else {
                // 101 ticks is past the 100-tick window in which the client asks, so a zero radius
                // means no answer came.
                GameFixture.game().tick(101);
                assertEquals(0, TerraRealisInfiniteHorizonRenderer.visibleRadius(), "no answer outside a watershed world");
                // What the server would send, through the payload's codec to the client's receiver.
                ServerPlayNetworking.send(GameFixture.player(), new HorizonPayload(flatMesh(2048)));
                GameFixture.game().tick(1);
            }
            assertEquals(2048, TerraRealisInfiniteHorizonRenderer.visibleRadius());
            long frames = TerraRealisInfiniteHorizonRenderer.drawnFrames();
            long vertices = RenderSystem.getDevice().stats.verticesDrawn;
            GameFixture.game().tick(3);
            // Three ticks draw exactly three horizon frames, one per tick, and the device's vertex
            // counter must grow.
            assertEquals(frames + 3, TerraRealisInfiniteHorizonRenderer.drawnFrames());
            assertTrue(RenderSystem.getDevice().stats.verticesDrawn > vertices);
            // Drawn after the frame's clear and before the terrain, and nothing clears it afterwards.
            var drawn = Minecraft.getInstance().gameRenderer.mainRenderTarget().getColorTexture().drawnSinceClear();
            assertEquals(List.of("Terra Realis horizon and atmospheric range", "main"), drawn.subList(0, Math.min(2, drawn.size())));
            int covered = TerraRealisInfiniteHorizonRenderer.coveredCells();
            // The player has not moved, so a fresh flatMesh(2048) is centred the same way, and its
            // directly counted cells must match the renderer's count.
            assertEquals(underLoadedChunks(flatMesh(2048)), covered, "cells under loaded chunks");
            // 64 * 64 is the total cell count for a side of 65 vertices, so some cells must still
            // be left to the horizon.
            assertTrue(covered < 64 * 64);
            // The covered area must stay within one and a half times the render distance in
            // blocks.
            assertTrue(TerraRealisInfiniteHorizonRenderer.coveredRadius() < Minecraft.getInstance().options.getEffectiveRenderDistance() * 16 * 1.5);
        } finally {
            config.distanzaLODChunk = lod;
        }
    }

    @Test
    void horizonOffDrawsNothing() {
        TerraRealisConfig config = TerraRealisConfig.get();
        try {
            config.orizzonteLOD = false;
            long frames = TerraRealisInfiniteHorizonRenderer.drawnFrames();
            // 101 ticks spans the client's asking window, yet with the horizon off nothing is
            // asked for or drawn.
            GameFixture.game().tick(101);
            assertEquals(0, TerraRealisInfiniteHorizonRenderer.visibleRadius());
            assertEquals(frames, TerraRealisInfiniteHorizonRenderer.drawnFrames());
        } finally {
            config.orizzonteLOD = true;
        }
    }

    @Test
    void terrainMatchFitsLoadedColumnsAndMarksTheirCells() {
        GameFixture.platform(84, "creative");
        waitForChunks();
        ClientLevel level = Minecraft.getInstance().level;
        HorizonMesh mesh = flatMesh(2048);
        // reset clears the matcher's state, so the first update has to build a new mesh.
        HorizonTerrainMatch.reset();
        HorizonMesh fitted = HorizonTerrainMatch.update(level, mesh);
        assertNotSame(mesh, fitted);
        // A second update on the fitted mesh returns that same instance when no loaded column has
        // changed.
        assertSame(fitted, HorizonTerrainMatch.update(level, fitted), "nothing changed");
        // The vertex and the cell at the player.
        int side = mesh.side();
        float spacing = mesh.offsets()[1] - mesh.offsets()[0];
        // i and j are the indices of the vertex nearest the player: the player's offset from the
        // first vertex, divided by the spacing and rounded.
        int i = Math.round((GameFixture.player().getBlockX() - mesh.x() - mesh.offsets()[0]) / spacing);
        int j = Math.round((GameFixture.player().getBlockZ() - mesh.z() - mesh.offsets()[0]) / spacing);
        int vx = (int) Math.floor(mesh.x() + mesh.offsets()[i]), vz = (int) Math.floor(mesh.z() + mesh.offsets()[j]);
        // The fitted height at that vertex equals the client's MOTION_BLOCKING_NO_LEAVES heightmap
        // at the vertex's block column.
        assertEquals(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, vx, vz), fitted.heights()[j * side + i]);
        assertEquals(-40f, fitted.heights()[0], "far corner keeps the mesh height");

        // compiledCells gives one flag per cell, side - 1 along each axis. Cell 0, in the far
        // corner, is unloaded and stays false.
        boolean[] cells = HorizonTerrainMatch.compiledCells(level, fitted);
        assertEquals((side - 1) * (side - 1), cells.length);
        int marked = 0;
        for (boolean cell : cells) if (cell) marked++;
        assertEquals(underLoadedChunks(mesh), marked);
        assertFalse(cells[0]);
        // A null level still yields an array of full length.
        assertEquals((side - 1) * (side - 1), HorizonTerrainMatch.compiledCells(null, fitted).length);
    }
}
