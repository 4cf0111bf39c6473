/*
 * Checks the ways finite water is used and moved, namely buckets, a waterlogged slab, sponges,
 * farmland, melting ice and dripstone, reusing ContinuousLiquidsTest's static helpers for
 * channels, item use and volume reads. Tests pour or place water, tick the server through the
 * fixture's console until a condition holds or a loop cap is reached, and then assert that volume
 * moved and was not created or lost. Tests that go to the End, paradise or the nether return to
 * the overworld from a finally block, while the others use the fixture's overworld platform
 * directly.
 */
package com.cytelor.terrarealis.liquids;

import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.at;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.channel;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.level;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.mass;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.set;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.useInto;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.water;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.worldgen.RegistrumDimensionum;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.Test;

/** Jobs 29 (buckets) and 30 (sponge, farmland, melting, dripstone; springs in WatershedWorldTest) with finite water. */
class LiquidUseTest {

    @Test
    void bucketTakesOnlyAFullCellAndAWaterloggedSlabKeepsItsPartialCavity() {
        BlockPos c = ContinuousLiquidsTest.platformIn(Level.END, 64, "survival");
        try {
            // One-cell channel keeps its bucket at 1.0. The two-cell channel lets the second
            // bucket spread toward 0.5 per cell.
            List<BlockPos> full = channel(c.offset(-2, 0, -2), 1);
            List<BlockPos> half = channel(c.offset(-2, 0, 2), 2);
            useInto(full.get(0), "water_bucket");
            useInto(half.get(0), "water_bucket");
            assertEquals(1.0, water(full.get(0)), 1e-9);
            // Waits at most 40 × 10 ticks for the first cell to drop below 0.75, which is proof
            // the water reached its neighbour.
            for (int i = 0; i < 40 && water(half.get(0)) > 0.75; i++) GameFixture.console("tick 10");
            assertTrue(water(half.get(0)) < 0.75, "the second bucket spread over its two cells");

            useInto(full.get(0), "bucket");
            assertTrue(GameFixture.player().getMainHandItem().is(Items.WATER_BUCKET), "a full cell fills the bucket");
            assertEquals(0.0, mass(full), 1e-9);
            // The first cell now holds under 0.75, so the empty bucket stays empty and the channel
            // keeps its 1.0.
            useInto(half.get(0), "bucket");
            assertTrue(GameFixture.player().getMainHandItem().is(Items.BUCKET), "half a cell is not a bucket");
            assertEquals(1.0, mass(half), 1e-6);

            // useInto aims at the block under its argument, so passing slab.above() makes the
            // player use the bucket on the slab itself.
            BlockPos slab = c.offset(2, 1, 0);
            level().setBlock(slab, Blocks.STONE_BRICK_SLAB.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true), 3);
            String said = useInto(slab.above(), "bucket");
            assertTrue(said.contains("Acqua insufficiente per un secchio"), said);
            assertTrue(level().getBlockState(slab).getValue(SlabBlock.WATERLOGGED), "the slab keeps its water");
            assertTrue(GameFixture.player().getMainHandItem().is(Items.BUCKET));
        } finally {
            ContinuousLiquidsTest.backToOverworld();
        }
    }

    @Test
    void spongeSoaksWaterAndDriesInTheNether() {
        BlockPos c = ContinuousLiquidsTest.platformIn(RegistrumDimensionum.PARADISE_LEVEL, 65, "creative");
        List<BlockPos> cells = channel(c.offset(-2, 0, 0), 2);
        useInto(cells.get(0), "water_bucket");
        GameFixture.console("tick 5");
        // The sponge is placed into the second, water-filled cell, and the loop below waits at
        // most 100 × 10 ticks for it to turn wet and hold pore water.
        useInto(cells.get(1), "sponge");
        for (int i = 0; i < 100 && !(level().getBlockState(cells.get(1)).is(Blocks.WET_SPONGE)
                && ContinuousLiquids.poreWater(level(), cells.get(1)) > 0.1); i++) GameFixture.console("tick 10");
        assertTrue(level().getBlockState(cells.get(1)).is(Blocks.WET_SPONGE), "soaked: " + level().getBlockState(cells.get(1)));
        assertTrue(ContinuousLiquids.poreWater(level(), cells.get(1)) > 0.1);
        // Water left in the first cell plus the sponge's pore water must equal the poured bucket.
        assertEquals(1.0, water(cells.get(0)) + ContinuousLiquids.poreWater(level(), cells.get(1)), 1e-6);

        ServerLevel nether = GameFixture.game().server.getLevel(Level.NETHER);
        // A fixed nether floor is rebuilt as stone with air above, so the placement works wherever
        // the nether terrain lies.
        BlockPos floor = new BlockPos(8, 100, 8);
        try {
            GameFixture.player().teleportTo(nether, 8.5, 101, 5.5, java.util.Set.of(), 0, 0, true);
            nether.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
            nether.setBlock(floor.above(), Blocks.AIR.defaultBlockState(), 3);
            double evaporated = ContinuousLiquids.evaporatedWater(nether);
            // The wet sponge here is a fresh held item, so the expected evaporation is a whole 1.0
            // regardless of the paradise sponge. No ticks run between placement and the check, so
            // drying happens on placement.
            GameFixture.console("hold wet_sponge", "useon " + at(floor) + " up");
            assertTrue(nether.getBlockState(floor.above()).is(Blocks.SPONGE), "dried: " + nether.getBlockState(floor.above()));
            assertEquals(evaporated + 1.0, ContinuousLiquids.evaporatedWater(nether), 1e-9);
        } finally {
            ContinuousLiquidsTest.backToOverworld();
        }
    }

    @Test
    void farmlandMoistureFollowsItsSoilWater() {
        BlockPos c = ContinuousLiquidsTest.platformIn(RegistrumDimensionum.PARADISE_LEVEL, 66, "creative");
        try {
            List<BlockPos> cells = channel(c.offset(-2, 0, 0), 2);
            useInto(cells.get(0), "water_bucket");
            level().setBlock(cells.get(1), Blocks.FARMLAND.defaultBlockState(), 3);
            // Farmland away from the channel is the control with no soil water.
            BlockPos dry = c.offset(3, 1, 3);
            level().setBlock(dry, Blocks.FARMLAND.defaultBlockState(), 3);
            for (int i = 0; i < 100 && ContinuousLiquids.poreWater(level(), cells.get(1)) < 0.01; i++) GameFixture.console("tick 10");
            // The random tick the server gives the farmland.
            for (BlockPos p : List.of(cells.get(1), dry)) level().getBlockState(p).randomTick(level(), p, level().getRandom());
            BlockState wet = level().getBlockState(cells.get(1));
            assertTrue(wet.is(Blocks.FARMLAND) && wet.getValue(FarmlandBlock.MOISTURE) > 0, "moist from its soil water: " + wet);
            assertTrue(level().getBlockState(dry).is(Blocks.DIRT), "dry bare farmland turns back to dirt");
        } finally {
            ContinuousLiquidsTest.backToOverworld();
        }
    }

    @Test
    void meltedIceBecomesItsWaterInTheModel() {
        BlockPos c = GameFixture.platform(67, "creative");
        BlockPos ice = channel(c, 1).get(0);
        set(ice, Blocks.ICE);
        // Melting is driven directly with the ice state and 1.0, and a true result must leave the
        // cell managed with one full cell of water.
        assertTrue(ContinuousLiquids.meltFrozen(level(), ice, Blocks.ICE.defaultBlockState(), 1.0));
        assertTrue(ContinuousLiquids.managed(level(), ice));
        assertEquals(1.0, water(ice), 1e-9);
    }

    @Test
    void dripstoneFillsACauldronFromAFiniteSource() {
        BlockPos c = GameFixture.platform(68, "creative");
        BlockPos cauldron = c.above();
        BlockPos tip = c.above(4);
        BlockPos roof = c.above(5);
        set(cauldron, Blocks.CAULDRON);
        set(roof, Blocks.STONE);
        // Hung by use under the roof.
        GameFixture.said("hold pointed_dripstone", "useon " + at(roof) + " down");
        assertEquals(net.minecraft.core.Direction.DOWN, level().getBlockState(tip).getValue(PointedDripstoneBlock.TIP_DIRECTION));
        // channel(roof, 1) yields the single cell directly above the roof, walled on all four
        // sides, so the source can only drain through the dripstone.
        BlockPos source = channel(roof, 1).get(0);
        set(source, Blocks.WATER);
        GameFixture.console("tick 5");
        // Water has no outline to aim at: a survival break ends at once and the source stays.
        long time = level().getGameTime();
        String broke = GameFixture.said("mode survival", "break " + at(source), "mode creative");
        assertTrue(broke.contains("not broken"), broke);
        assertEquals(time, level().getGameTime());
        assertEquals(1.0, water(source), 1e-9);
        BlockState tipState = level().getBlockState(tip);
        // Random ticks on the tip drive dripping, with 10 server ticks between tries and at most
        // 60 tries. The extra 80 ticks afterwards let the volume bookkeeping settle before reading
        // the level.
        for (int i = 0; i < 60 && !level().getBlockState(cauldron).is(Blocks.WATER_CAULDRON); i++) {
            tipState.randomTick(level(), tip, level().getRandom());
            GameFixture.console("tick 10");
        }
        GameFixture.console("tick 80");
        BlockState filled = level().getBlockState(cauldron);
        assertTrue(filled.is(Blocks.WATER_CAULDRON), "filled: " + filled);
        int levels = filled.getValue(LayeredCauldronBlock.LEVEL);
        // Each cauldron level costs the source a third of a cell. For example, level 2 leaves 1 −
        // 2/3 ≈ 0.333.
        assertEquals(1.0 - levels / 3.0, water(source), 1e-6, "the source paid for each level");
    }
}
