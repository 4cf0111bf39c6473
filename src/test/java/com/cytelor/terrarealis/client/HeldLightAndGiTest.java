/*
 * Held-item dynamic light and voxel global illumination are tested inside a sealed stone room
 * built on a numbered platform. room builds the walls and waits for the client copy.
 * meshedBlockLight reads back the light level the chunk mesher baked into a floor quad. index
 * turns a block position into a byte offset within a GI snapshot. The first test compares computed
 * dynamic light with what reached the mesh, the second drives OccludedLightField with hand-made
 * shapes, and the third checks a standalone VoxelGiVolume before watching the renderer's own
 * volume through the frame loop.
 */
package com.cytelor.terrarealis.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.client.gi.VoxelGiRenderer;
import com.cytelor.terrarealis.client.gi.VoxelGiVolume;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Issue 8: the held-item light and the voxel GI volume, in a closed stone room high in the air. */
class HeldLightAndGiTest {

    /** A 7x5x7 room of air inside stone walls, floor and roof, the player in its middle; returns the floor centre. */
    private static BlockPos room(int slot) {
        // The walls fill the ring where |dx| == 4 or |dz| == 4, and the roof is the layer dy == 6.
        // That leaves air for dx and dz in -3..3 and dy in 1..5 above the platform.
        BlockPos centre = GameFixture.platform(slot, "creative");
        ServerLevel level = GameFixture.level();
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++)
                for (int dy = 1; dy <= 6; dy++)
                    if (dy == 6 || Math.abs(dx) == 4 || Math.abs(dz) == 4)
                        level.setBlock(centre.offset(dx, dy, dz), Blocks.STONE.defaultBlockState(), 3);
        // Two ticks let the client receive the new blocks before any mesh or light is read.
        GameFixture.game().tick(2);
        return centre;
    }

    /** The block light the chunk mesh drew the top face of the block under {@code pos} with, read back from its vertices. */
    private static int meshedBlockLight(BlockPos pos) {
        BlockPos floor = pos.below();
        // The section key packs the section coordinates of the floor block, each one being the
        // block coordinate shifted right by 4, since a section is 16 blocks.
        LevelRenderer.Section section = Minecraft.getInstance().levelRenderer.sections()
                .get(SectionPos.asLong(floor.getX() >> 4, floor.getY() >> 4, floor.getZ() >> 4));
        VertexFormat format = DefaultVertexFormat.BLOCK;
        // The vertex bytes are read in native byte order, and each float and short below is
        // decoded in that order.
        ByteBuffer b = section.vertices().contents().order(ByteOrder.nativeOrder());
        int size = format.getVertexSize(), at = format.getOffset(VertexFormat.Element.POSITION);
        // Every quad is four consecutive vertices, and both the ordinary quads and the block quads
        // are scanned.
        for (int quad = 0; quad < section.quads() + section.blockQuads(); quad++) {
            // Starting x and z at 16, one past the largest local coordinate, lets Math.min find
            // the lowest corner of the quad. y just keeps the last vertex's value, because an
            // upward face has a single height.
            float x = 16, y = 0, z = 16;
            boolean up = true;
            for (int v = quad * 4; v < quad * 4 + 4; v++) {
                x = Math.min(x, b.getFloat(v * size + at));
                y = b.getFloat(v * size + at + 4);
                z = Math.min(z, b.getFloat(v * size + at + 8));
                // The byte after the first byte of the normal is its y component. Requiring it to
                // be positive on all four vertices keeps only faces that point up.
                up &= b.get(v * size + format.getOffset(VertexFormat.Element.NORMAL) + 1) > 0;
            }
            // Local coordinates are the low four bits of a block coordinate, and the top face of
            // the floor block sits at its local y plus 1. For a floor at x = 37, the face must
            // start at x = 5.
            if (up && x == (floor.getX() & 15) && y == (floor.getY() & 15) + 1 && z == (floor.getZ() & 15))
                return b.getShort(quad * 4 * size + format.getOffset(VertexFormat.Element.UV2)) >> 4 & 15;
        }
        throw new AssertionError("no top face meshed at " + floor);
    }

    @Test
    void heldTorchLightsTheDarkRoomUpToTheWallAndGoesWhenPutAway() {
        TerraRealisConfig.get().luciDinamicheAttive = true;
        BlockPos centre = room(81);
        ServerLevel level = GameFixture.level();
        // A wall two blocks east of the player, across the room.
        for (int dz = -3; dz <= 3; dz++)
            for (int dy = 1; dy <= 5; dy++) level.setBlock(centre.offset(2, dy, dz), Blocks.STONE.defaultBlockState(), 3);
        GameFixture.game().tick(2);
        BlockPos feet = centre.above();
        // Before the torch is held, the floor under the player is meshed with block light 0,
        // because the room is sealed.
        assertEquals(0, meshedBlockLight(feet), "no block light in the closed room");

        // The console puts a torch in the player's hand and runs two ticks so the dynamic light is
        // recomputed.
        GameFixture.console("hold torch", "tick 2");
        assertEquals(14, TerraRealisDynamicLighting.calcolaLuceDinamica(feet));
        int near = TerraRealisDynamicLighting.calcolaLuceDinamica(feet.west());
        int far = TerraRealisDynamicLighting.calcolaLuceDinamica(feet.west(3));
        // Light falls with distance: 14 at the feet, less one block west, and less again three
        // blocks west, yet still above zero inside the room.
        assertTrue(14 > near && near > far && far > 0, near + " then " + far);
        assertTrue(TerraRealisDynamicLighting.calcolaLuceDinamica(feet.east()) > 0);
        // feet.east(3) is behind the stone wall at x + 2, so occlusion must give 0 there even
        // though the same distance to the west is lit.
        assertEquals(0, TerraRealisDynamicLighting.calcolaLuceDinamica(feet.east(3)), "behind the wall");
        assertEquals(0, TerraRealisDynamicLighting.calcolaLuceDinamica(feet.west(9)), "beyond the radius");
        // The baked value equals the held light, not the 0 that the closed room gave the mesh
        // before the torch.
        assertEquals(14, meshedBlockLight(feet), "the mesher takes the brighter light");
        assertEquals(0, meshedBlockLight(feet.east(3)));

        // Emptying the main hand and ticking twice must remove the light from both the computed
        // field and the rebuilt mesh.
        GameFixture.player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        GameFixture.game().tick(2);
        assertEquals(0, TerraRealisDynamicLighting.calcolaLuceDinamica(feet));
        assertEquals(0, meshedBlockLight(feet));
    }

    @Test
    void lightFieldFollowsShapesAndTreatsUnloadedBlocksAsWalls() {
        // The source sits at the centre of block 0,0,0 with level 15. Each lambda returns the
        // collision boxes of a block, and an empty list means open air.
        TerraRealisLightSource source = new TerraRealisLightSource(0.5, 0.5, 0.5, 15);
        // A bottom slab at x = 2: light passes above it, not through it.
        OccludedLightField slab = OccludedLightField.build(source,
                (x, y, z) -> x == 2 && y == 0 ? List.of(new AABB(0, 0, 0, 1, 0.5, 1)) : List.of());
        assertEquals(15, slab.lightAt(0, 0, 0));
        // The slab fills only y 0 to 0.5 of block (2,0,0). Block (3,1,0) is reached over it, so it
        // gets the same light as in open air.
        assertTrue(slab.lightAt(3, 1, 0) > 0);
        OccludedLightField open = OccludedLightField.build(source, (x, y, z) -> List.of());
        assertEquals(open.lightAt(3, 1, 0), slab.lightAt(3, 1, 0));
        OccludedLightField unknown = OccludedLightField.build(source,
                (x, y, z) -> x >= 2 ? OccludedLightField.unknown() : List.of());
        assertEquals(0, unknown.lightAt(3, 0, 0));
        assertTrue(unknown.lightAt(1, 0, 0) > 0);
        // sameLight is false for null and for a field built with different shapes, and true for an
        // equal field built separately.
        assertFalse(open.sameLight(null));
        assertTrue(open.sameLight(OccludedLightField.build(source, (x, y, z) -> List.of())));
        assertFalse(open.sameLight(slab));
        // unknown() returns one shared instance that is a different object from List.of(), so the
        // field can tell an unknown block from open air by identity.
        assertSame(OccludedLightField.unknown(), OccludedLightField.unknown());
        assertNotSame(List.<AABB>of(), OccludedLightField.unknown());
    }

    @Test
    void volumeCapturesTheBlocksAroundTheCameraAndTheRendererRunsOnTheGpu() {
        // The glowstone goes two blocks west and two north of the centre, one block above the
        // floor, inside the room.
        BlockPos centre = room(82);
        ServerLevel level = GameFixture.level();
        BlockPos glow = centre.offset(-2, 1, -2);
        level.setBlock(glow, Blocks.GLOWSTONE.defaultBlockState(), 3);
        GameFixture.game().tick(2);
        Vec3 eye = GameFixture.player().getEyePosition();

        // This is a standalone volume fed from the client level at the eye position. Its snapshot
        // has 48 cells per side with 4 bytes each, so each image is 48 * 48 * 48 * 4 = 442368 =
        // 512 * 216 * 4 bytes.
        VoxelGiVolume volume = new VoxelGiVolume();
        volume.update(Minecraft.getInstance().level, eye);
        VoxelGiVolume.Snapshot s = volume.snapshot();
        assertNotNull(s);
        assertEquals(512 * 216 * 4, s.materials().length);
        assertEquals(512 * 216 * 4, s.minimum().length);
        assertEquals(512 * 216 * 4, s.maximum().length);
        assertEquals(48 * 48 * 48, s.knownCells());
        // floor is the byte offset of the stone under the player's centre. The checks read bytes 0
        // and 3 of its materials entry, byte 1 of its maximum entry, and byte 3 of the glowstone's
        // minimum entry.
        int floor = index(s, centre);
        assertEquals(0x70, s.materials()[floor] & 255, "stone's map colour");
        assertEquals(255, s.materials()[floor + 3] & 255, "opaque");
        assertEquals(255, s.maximum()[floor + 1] & 255, "full block box");
        assertEquals(255, s.minimum()[index(s, glow) + 3] & 255, "glowstone emits 15");
        VoxelGiVolume.Light light = s.lights().getFirst();
        // Light coordinates are relative to the snapshot origin and placed at the centre of the
        // block, hence the + 0.5.
        assertEquals(glow.getX() - s.x() + 0.5f, light.x());
        assertEquals(glow.getY() - s.y() + 0.5f, light.y());
        assertEquals(1.0f, light.power());

        // With no block change, six more updates leave the generation as it was. After one block
        // changes, the same six updates raise it.
        long generation = s.generation();
        for (int i = 0; i < 6; i++) volume.update(Minecraft.getInstance().level, eye);
        assertEquals(generation, volume.snapshot().generation(), "nothing changed");
        level.setBlock(centre.offset(1, 1, 1), Blocks.STONE.defaultBlockState(), 3);
        GameFixture.game().tick(1);
        for (int i = 0; i < 6; i++) volume.update(Minecraft.getInstance().level, eye);
        assertTrue(volume.snapshot().generation() > generation);
        assertNotEquals(-1L, volume.snapshot().generation());
        // reset drops the snapshot, so snapshot() returns null until the next update.
        volume.reset();
        assertEquals(null, volume.snapshot());

        // AO alone is the screen_ao_N chain: its pass reads the main target, so it writes the swap target, copied back to main.
        TerraRealisConfig.get().rtgiAttivo = false;
        TerraRealisConfig.get().rtaoAmbientOcclusion = true;
        // The finally block turns GI back on and AO off even when the check fails, so the second
        // half starts from a known state.
        try {
            GameFixture.game().tick(2);
            assertAoCopiedBack("screen_ao_");
        } finally {
            TerraRealisConfig.get().rtgiAttivo = true;
            TerraRealisConfig.get().rtaoAmbientOcclusion = false;
        }
        // The renderer's own volume, through the frame loop.
        TerraRealisConfig.get().rtgiAttivo = true;
        TerraRealisConfig.get().atmosferaVolumetrica = true;
        // With AO too the chain is voxel_gi_ao_N, whose pass is the screen AO program.
        TerraRealisConfig.get().rtaoAmbientOcclusion = true;
        // The cloud renderer is taken before the ticks so its opaque draw count can be compared
        // across them.
        var clouds = Minecraft.getInstance().levelRenderer.getCloudRenderer();
        GameFixture.game().tick(3);
        // A second light: the renderer's volume sees it within one sweep and uploads the three images again.
        long texels = RenderSystem.getDevice().stats.texelBytesWritten;
        level.setBlock(glow.east(4), Blocks.GLOWSTONE.defaultBlockState(), 3);
        int cloudDraws = clouds.opaqueDraws;
        GameFixture.game().tick(8);
        try {
            VoxelGiRenderer.Status status = VoxelGiRenderer.status();
            assertTrue(status.ready());
            assertEquals(48 * 48 * 48, status.knownCells());
            // At least two lights must be seen: the first glowstone and the one four blocks east
            // of it.
            assertTrue(status.lights() >= 2);
            assertTrue(RenderSystem.getDevice().stats.texelBytesWritten - texels >= 3L * 512 * 216 * 4);
            assertAoCopiedBack("voxel_gi_ao_");
            assertTrue(VoxelGiRenderer.replacesNativeClouds());
            // With volumetric atmosphere on, the renderer takes over the game's clouds, so the
            // cloud renderer's opaque draw count must not move.
            assertEquals(cloudDraws, clouds.opaqueDraws, "vanilla clouds are not drawn");
        } finally {
            TerraRealisConfig.get().atmosferaVolumetrica = false;
            TerraRealisConfig.get().rtaoAmbientOcclusion = false;
        }
    }

    /** The chain terra_realis:kind + N ran, and the main target got the copy of the AO pass, not the AO pass itself. */
    private static void assertAoCopiedBack(String kind) {
        // The ray-tracing engine must be active, and its diagnostics name the effect chain that
        // ran.
        assertEquals(TerraRealisRayTracingEngine.Stato.ATTIVO, TerraRealisRayTracingEngine.diagnostica().stato());
        String chain = String.valueOf(TerraRealisRayTracingEngine.diagnostica().effetto());
        assertTrue(chain.startsWith("terra_realis:" + kind), chain);
        // drawnSinceClear lists each draw into the main colour texture since its last clear. The
        // AO result must reach that texture only through the blit copy.
        List<String> drawn = Minecraft.getInstance().gameRenderer.mainRenderTarget().getColorTexture().drawnSinceClear();
        assertTrue(drawn.contains(chain + " minecraft:post/blit"), String.valueOf(drawn));
        assertFalse(drawn.contains(chain + " terra_realis:post/screen_ao"), String.valueOf(drawn));
    }

    private static int index(VoxelGiVolume.Snapshot s, BlockPos pos) {
        // Offsets are ordered by y, then z, then x, with 48 cells per axis and 4 bytes per cell. A
        // block one above the origin, at the origin's x and z, lands at 48 * 48 * 4 = 9216.
        return (((pos.getY() - s.y()) * 48 + pos.getZ() - s.z()) * 48 + pos.getX() - s.x()) * 4;
    }
}
