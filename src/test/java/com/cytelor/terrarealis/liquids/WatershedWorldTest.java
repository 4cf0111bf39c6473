/*
 * Starts a separate game from the terra_realis:watershed preset in a temporary directory with the
 * fixture's seed, and stops it in finally. It picks a spring from the spawn's 8192-block basin and
 * rebuilds the spring cell and a control cell six blocks south as stone pockets with wet dirt east
 * of each. It then ticks until the spring cell gains more water than the control. A cow spawn
 * check on stone and then on grass tests the landscape rules against the atlas column at that
 * spot.
 */
package com.cytelor.terrarealis.liquids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousFluidSolver;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;
import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.StandinGame;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

/**
 * Job 30 spring recharge and issue 10.1's landscape rules, in a world made from the mod's watershed preset
 * (its own game; the shared fixture starts its usual world again afterwards).
 */
class WatershedWorldTest {

    @Test
    void springsRechargeFromGroundWaterAndPasturesNeedSoil() throws Exception {
        StandinGame game = StandinGame.start(Files.createTempDirectory("terra-realis-watershed").resolve("world"),
                GameFixture.SEED, Identifier.fromNamespaceAndPath("terra_realis", "watershed"));
        try {
            ServerLevel level = game.player().level();
            WatershedAtlas atlas = WatershedAtlas.of(level.getSeed());
            BlockPos spawn = level.getRespawnData().pos();
            WatershedAtlas.Basin.Spring found = null;
            // Basin indices are the spawn coordinates floor-divided by 8192. For example x = -5
            // gives -1 and x = 8191 gives 0.
            for (WatershedAtlas.Basin.Spring s : atlas.basin(Math.floorDiv(spawn.getX(), 8192), Math.floorDiv(spawn.getZ(), 8192)).springs()) {
                WatershedAtlas.Column col = atlas.sample(s.x(), s.z());
                // Keeps the spring nearest spawn by Manhattan distance among columns that are wet,
                // not a lake and have a non-finite lava value.
                if (col.wet() && !col.lake() && !Double.isFinite(col.lava()) && (found == null
                        || spawn.distManhattan(new BlockPos(s.x(), 0, s.z())) < spawn.distManhattan(new BlockPos(found.x(), 0, found.z())))) found = s;
            }
            assertTrue(found != null, "a spring in the spawn basin");
            // The spring cell's height is the column's water value truncated to an int.
            BlockPos spring = new BlockPos(found.x(), (int) atlas.sample(found.x(), found.z()).water(), found.z());
            game.teleport(found.x() + 0.5, spring.getY() + 3, found.z() + 0.5, 0, 0);
            game.tick(2);
            // The spring cell in a stone pocket, wet soil beside it; the same pocket a few blocks off is no spring.
            BlockPos control = spring.offset(0, 0, 6);
            for (BlockPos cell : List.of(spring, control)) {
                // betweenClosed hands out one mutable position that it reuses, so each is copied
                // with immutable() before use.
                for (BlockPos p : BlockPos.betweenClosed(cell.offset(-1, -1, -1), cell.offset(1, 1, 1))) level.setBlock(p.immutable(), Blocks.STONE.defaultBlockState(), 3);
                level.setBlock(cell, Blocks.AIR.defaultBlockState(), 3);
                level.setBlock(cell.east(), Blocks.DIRT.defaultBlockState(), 3);
                // Gives the dirt east of each pocket the same 0.28 of water, so the only
                // difference between spring and control is the spring itself.
                new ContinuousLiquids.WorldGrid(level, false).write(new ContinuousFluidSolver.Position(cell.getX() + 1, cell.getY(), cell.getZ()),
                        new ContinuousFluidSolver.State(0.28, 0, 0, 0));
            }
            // The quota the solver gives these cells beside the rivers and seas follows the machine's speed.
            for (int i = 0; i < 60 && ContinuousLiquids.volume(level, spring, Fluids.WATER) <= ContinuousLiquids.volume(level, control, Fluids.WATER) + 0.05; i++) game.tick(10);
            double sprung = ContinuousLiquids.volume(level, spring, Fluids.WATER), still = ContinuousLiquids.volume(level, control, Fluids.WATER);
            assertTrue(sprung > still + 0.05, "the spring drew ground water: " + sprung + " vs " + still);
            // The spring's water plus what its dirt still holds must equal the dirt's starting
            // 0.28.
            assertEquals(0.28, sprung + ContinuousLiquids.poreWater(level, spring.east()), 1e-6, "moved, not made");

            // Landscape rules of the ecological filter: pasture animals need soil underfoot.
            BlockPos onStone = spring.above(2);
            level.setBlock(onStone, Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(onStone.above(), Blocks.AIR.defaultBlockState(), 3);
            WatershedAtlas.Column col = atlas.sample(onStone.getX(), onStone.getZ());
            assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.COW, level, EntitySpawnReason.NATURAL, onStone, level.getRandom()));
            level.setBlock(onStone.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            // On grass the spawn outcome must match the atlas column: temperature above -3, not
            // volcanic and ground below 1100.
            assertEquals(col.temperature() > -3 && !col.volcanic() && col.ground() < 1100,
                    SpawnPlacements.checkSpawnRules(EntityTypes.COW, level, EntitySpawnReason.NATURAL, onStone, level.getRandom()));
        } finally {
            game.stop();
        }
    }
}
