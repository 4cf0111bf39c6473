package com.cytelor.terrarealis.liquids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Issue 2 / job 29: a water bucket emptied in the world goes into the finite model as exactly one unit. */
class BucketTest {

    @Test
    void emptyingAWaterBucketPoursOneUnitThatStaysOneUnit() {
        BlockPos floor = GameFixture.platform(1, "survival");
        ServerLevel level = GameFixture.level();
        // A rim keeps the poured water on the platform.
        for (int d = -4; d <= 4; d++) {
            for (BlockPos rim : List.of(floor.offset(d, 1, -4), floor.offset(d, 1, 4), floor.offset(-4, 1, d), floor.offset(4, 1, d))) {
                level.setBlock(rim, Blocks.STONE.defaultBlockState(), 3);
            }
        }
        List<BlockPos> basin = new ArrayList<>();
        BlockPos.betweenClosed(floor.offset(-3, 1, -3), floor.offset(3, 2, 3)).forEach(p -> basin.add(p.immutable()));
        BlockPos target = floor.offset(2, 0, 0);

        String out = GameFixture.said("hold water_bucket", "useon " + target.getX() + " " + target.getY() + " " + target.getZ() + " up");
        assertTrue(out.contains("useon: SUCCESS"), out);
        assertTrue(GameFixture.player().getMainHandItem().is(Items.BUCKET), "survival keeps the emptied bucket");
        // Vanilla would place a source block (which also reads as 1.0 here); the model stores managed cells.
        assertEquals(1.0, ContinuousLiquids.mass(level, basin, false), 1e-6);
        assertTrue(ContinuousLiquids.managed(level, target.above()), "the poured cell belongs to the finite model");

        // It spreads over the basin and stays one unit (a Vanilla source would keep feeding new water).
        GameFixture.console("tick 60");
        assertEquals(1.0, ContinuousLiquids.mass(level, basin, false), 1e-6);
    }
}
