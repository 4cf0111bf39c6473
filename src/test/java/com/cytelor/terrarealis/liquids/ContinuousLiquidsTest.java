/*
 * Tests the finite liquid model through the shared game fixture by building stone-walled channels,
 * pouring or placing liquid as the player, ticking the server and reading volumes, mass and stored
 * entries back from ContinuousLiquids and ContinuousFluidData. The static helpers read the level
 * afresh through the fixture on every call and are imported by the other liquid test classes.
 * Tests that leave the overworld return there in a finally block, and the test that turns the
 * liquids setting off turns it back on in a finally block, so later tests start from the usual
 * state.
 */
package com.cytelor.terrarealis.liquids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.RegistrumDimensionum;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousFluidData;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/** Job 28 (continuous finite liquids) and issue 10.3 (the liquids rule OFF). */
class ContinuousLiquidsTest {

    static ServerLevel level() {
        return GameFixture.level();
    }

    static String at(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    static void set(BlockPos p, Block block) {
        // Flag 3 is the platform's block update to neighbours (1) plus sending the change to
        // clients (2), so nearby blocks and liquids are told of the placement.
        level().setBlock(p, block.defaultBlockState(), 3);
    }

    /** A stone-walled channel of len air cells along +x, one block above the floor block start. */
    static List<BlockPos> channel(BlockPos start, int len) {
        // For len 4 the loop runs i = -1..4: i = -1 and i = 4 become stone end caps, and i = 0..3
        // are the four returned cells at start.x+0..3, one above start. Every i gets north and
        // south walls. The returned cells themselves are never written, so they hold whatever was
        // there.
        List<BlockPos> cells = new ArrayList<>();
        for (int i = -1; i <= len; i++) {
            BlockPos cell = start.offset(i, 1, 0);
            set(cell.north(), Blocks.STONE);
            set(cell.south(), Blocks.STONE);
            if (i < 0 || i == len) set(cell, Blocks.STONE);
            else cells.add(cell);
        }
        return cells;
    }

    /** Uses the item on the floor under the cell, the player hovering right above it so the ray meets no wall. */
    static String useInto(BlockPos cell, String item) {
        // Stands the player two blocks above the cell, centred, with pitch 90 (looking straight
        // down), then uses the item on the top face of the block under the cell. For example cell
        // 10 65 4 gives "tp 10.5 67 4.5 0 90" and "useon 10 64 4 up". Returns the fixture's reply
        // text, which callers search for outcomes.
        return GameFixture.said("tp " + (cell.getX() + 0.5) + " " + (cell.getY() + 2) + " " + (cell.getZ() + 0.5) + " 0 90",
                "hold " + item, "useon " + at(cell.below()) + " up");
    }

    /**
     * Takes the player to a dimension and builds the platform there. The End and paradise hold no water of their own,
     * so the solver's quota serves only the test's cells (in the overworld it also serves every sea and river cell the
     * scan imports, and on a busy machine the adaptive quota falls to a few cells a tick).
     */
    static BlockPos platformIn(ResourceKey<Level> dimension, int slot, String mode) {
        // Slot and mode pass straight to the fixture. Slot numbers differ per test, so each test
        // gets its own platform.
        return GameFixture.platform(GameFixture.game().server.getLevel(dimension), slot, mode);
    }

    static void backToOverworld() {
        // Teleports to the overworld respawn point, centred on the block with yaw and pitch 0. The
        // empty set means no coordinate is relative.
        ServerLevel overworld = GameFixture.game().server.overworld();
        BlockPos spawn = overworld.getRespawnData().pos();
        GameFixture.player().teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, java.util.Set.of(), 0, 0, true);
    }

    static double water(BlockPos p) {
        // Volume as a fraction of a cell: the tests assert a poured bucket leaves 1.0 in a lone
        // cell.
        return ContinuousLiquids.volume(level(), p, Fluids.WATER);
    }

    static boolean leveled(List<BlockPos> cells) {
        // True when every cell holds 1/n within 0.05. For 4 cells that is 0.2..0.3 each, which
        // only fits when the channel holds exactly one bucket.
        return cells.stream().allMatch(p -> Math.abs(water(p) - 1.0 / cells.size()) < 0.05);
    }

    static double mass(List<BlockPos> cells) {
        return ContinuousLiquids.mass(level(), cells, false);
    }

    @Test
    void pouredAndVanillaWaterAreImportedAndFlowUntilLevel() {
        // Two parallel four-cell channels, 4 blocks apart in z, one filled from a survival bucket
        // and one from a vanilla water block, must both end at 0.25 per cell with total 1.0.
        BlockPos c = platformIn(Level.END, 60, "survival");
        try {
            List<BlockPos> poured = channel(c.offset(-2, 0, -2), 4);
            List<BlockPos> imported = channel(c.offset(-2, 0, 2), 4);
            assertTrue(useInto(poured.get(0), "water_bucket").contains("useon: SUCCESS"));
            set(imported.get(0), Blocks.WATER);
            // The solver's quota follows the machine's speed: on a loaded machine levelling takes more ticks.
            for (int i = 0; i < 150 && !(leveled(poured) && leveled(imported)); i++) GameFixture.console("tick 20");
            for (List<BlockPos> cells : List.of(poured, imported)) {
                assertEquals(1.0, mass(cells), 1e-6, "no water made or lost");
                for (BlockPos p : cells) {
                    assertTrue(ContinuousLiquids.managed(level(), p), "held by the model: " + p);
                    // The message adds every cell's volume, the queue and the quota, so a timeout
                    // shows how far levelling got.
                    assertEquals(0.25, water(p), 0.05, "level at " + p + " " + cells.stream().map(ContinuousLiquidsTest::water).toList()
                            + " queued " + ContinuousLiquids.queuedCells(level()) + " quota " + ContinuousLiquids.workQuota(level()));
                }
            }
        } finally {
            backToOverworld();
        }
    }

    @Test
    void lavaMeetingWaterTurnsToStone() {
        BlockPos c = platformIn(RegistrumDimensionum.PARADISE_LEVEL, 61, "creative");
        try {
            List<BlockPos> cells = channel(c.offset(-2, 0, 0), 2);
            // The reacted counter is cumulative for the level, so the test compares against its
            // value from before the liquids meet.
            double reacted = ContinuousLiquids.reactedVolume(level());
            set(cells.get(0), Blocks.WATER);
            set(cells.get(1), Blocks.LAVA);
            // Stone, obsidian and cobblestone are all accepted as the product of the reaction.
            java.util.function.Predicate<BlockPos> stone = p -> level().getBlockState(p).is(Blocks.STONE)
                    || level().getBlockState(p).is(Blocks.OBSIDIAN) || level().getBlockState(p).is(Blocks.COBBLESTONE);
            // Keeps ticking, at most 100 × 10 ticks, until a cell has turned and the counter has
            // also risen, so both assertions below see the finished reaction.
            for (int i = 0; i < 100 && (cells.stream().noneMatch(stone) || ContinuousLiquids.reactedVolume(level()) <= reacted); i++) {
                GameFixture.console("tick 10");
            }
            assertTrue(cells.stream().anyMatch(stone), "a cell turned to stone: " + cells.stream().map(p -> level().getBlockState(p)).toList());
            assertTrue(ContinuousLiquids.reactedVolume(level()) > reacted, "reacted volume counted");
        } finally {
            backToOverworld();
        }
    }

    @Test
    void stonePlacedIntoWaterKeepsItsVolumeOnlyWhileTheLiquidsRuleIsOn() {
        BlockPos c = GameFixture.platform(62, "creative");
        List<BlockPos> on = channel(c.offset(-1, 0, -2), 3);
        List<BlockPos> off = channel(c.offset(-1, 0, 2), 3);
        set(on.get(1), Blocks.WATER);
        // Placing stone into the middle of three cells must push that cell's full volume into the
        // end cells, so the channel's mass stays 1.0.
        useInto(on.get(1), "stone");
        assertTrue(level().getBlockState(on.get(1)).is(Blocks.STONE));
        assertEquals(1.0, mass(on), 1e-9, "the water's volume went to the neighbours");
        assertTrue(ContinuousLiquids.managed(level(), on.get(0)) || ContinuousLiquids.managed(level(), on.get(2)), "held by the model");

        // The settings object is changed in place and restored in finally, since later tests rely
        // on the liquids rule being on.
        WorldSettings settings = WorldSettings.get(level());
        settings.liquids = false;
        try {
            set(off.get(1), Blocks.WATER);
            useInto(off.get(1), "stone");
            assertTrue(level().getBlockState(off.get(1)).is(Blocks.STONE), "replaced as vanilla does");
            assertEquals(0.0, mass(off), 1e-9, "the water is gone, as in vanilla");
            // Entries are keyed by BlockPos.asLong, so an absent key means the model holds nothing
            // at that cell.
            Map<Long, ContinuousFluidData.Entry> stored = ContinuousFluidData.get(level()).dimension(level());
            for (BlockPos p : off) assertFalse(stored.containsKey(p.asLong()), "nothing stored at " + p);
        } finally {
            settings.liquids = true;
        }
    }

    @Test
    void heldLiquidSurvivesARestart() {
        BlockPos c = GameFixture.platform(63, "survival");
        List<BlockPos> cells = channel(c.offset(-2, 0, 0), 3);
        useInto(cells.get(0), "water_bucket");
        // The chest and its damaged pickaxe check that a block entity and item data come through
        // the restart along with the liquid.
        BlockPos chest = c.offset(3, 1, 3);
        set(chest, Blocks.CHEST);
        ItemStack worn = new ItemStack(Items.DIAMOND_PICKAXE);
        worn.setDamageValue(5);
        ((Container) level().getBlockEntity(chest)).setItem(4, worn);
        GameFixture.console("tick 60");
        Map<BlockPos, Double> before = new HashMap<>();
        for (BlockPos p : cells) before.put(p, water(p));
        assertEquals(1.0, mass(cells), 1e-6);
        Map<BlockPos, BlockState> built = new HashMap<>();
        // Records every cell together with its north and south walls, so the restart check also
        // covers the channel's structure.
        for (BlockPos p : cells) for (BlockPos q : List.of(p, p.north(), p.south())) built.put(q, level().getBlockState(q));
        BlockPos standing = GameFixture.player().blockPosition();

        // The world as the player left it: blocks, the chest's contents, the player where it was with the emptied bucket.
        GameFixture.restart();
        for (Map.Entry<BlockPos, BlockState> e : built.entrySet()) assertEquals(e.getValue(), level().getBlockState(e.getKey()), "at " + e.getKey());
        ItemStack kept = ((Container) level().getBlockEntity(chest)).getItem(4);
        assertTrue(kept.is(Items.DIAMOND_PICKAXE) && kept.getDamageValue() == 5, "chest contents: " + kept);
        assertEquals(standing, GameFixture.player().blockPosition());
        assertTrue(GameFixture.player().getMainHandItem().is(Items.BUCKET));
        Map<Long, ContinuousFluidData.Entry> stored = ContinuousFluidData.get(level()).dimension(level());
        double total = 0;
        for (BlockPos p : cells) {
            ContinuousFluidData.Entry e = stored.get(p.asLong());
            // A missing entry counts as 0.0, so a cell that was empty before the restart may have
            // no entry afterwards and still pass.
            assertEquals(before.get(p), e == null ? 0.0 : e.volume(), 1e-9, "stored after restart: " + p);
            total += e == null ? 0.0 : e.volume();
        }
        assertEquals(1.0, total, 1e-6);
    }
}
