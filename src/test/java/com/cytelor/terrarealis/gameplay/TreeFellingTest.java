/*
 * Checks tree felling by building small oak trees on a test platform, breaking each bottom log
 * with the break command, and counting the logs left above it and the wood items dropped nearby.
 * build makes a four-log trunk with or without a crown. logsAbove counts the trunk positions above
 * the base that still hold oak, and cut breaks the base and returns the command output. World rule
 * 2 is switched off for the last tree and set back on in a finally block, so the rest of the suite
 * sees it on.
 */
package com.cytelor.terrarealis.gameplay;

import static com.cytelor.terrarealis.GameFixture.level;
import static com.cytelor.terrarealis.GameFixture.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytelor.terrarealis.GameFixture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Issue 5, jobs 16-17: in survival with the trees rule on, a cut natural tree comes down; beams and rule-off trees stay. */
class TreeFellingTest {

    /** Four oak logs from base up; with leaves, a 3x3 crown round the top log and one leaf above it. */
    static void build(BlockPos base, boolean leaves) {
        // Flag 3 updates the neighbours and sends the change to clients.
        for (int y = 0; y < 4; y++) level().setBlock(base.above(y), Blocks.OAK_LOG.defaultBlockState(), 3);
        if (!leaves) return;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The centre, where the top log sits, is skipped, which leaves eight leaves around
                // the top log.
                if (dx != 0 || dz != 0) level().setBlock(base.offset(dx, 3, dz), Blocks.OAK_LEAVES.defaultBlockState(), 3);
            }
        }
        level().setBlock(base.above(4), Blocks.OAK_LEAVES.defaultBlockState(), 3);
    }

    static int logsAbove(BlockPos base) {
        int n = 0;
        // Only heights 1 to 3 are counted, not the base, so a standing trunk gives 3 and a felled
        // one gives 0 once the base is broken.
        for (int y = 1; y < 4; y++) if (level().getBlockState(base.above(y)).is(Blocks.OAK_LOG)) n++;
        return n;
    }

    static String cut(BlockPos base) {
        return said("break " + base.getX() + " " + base.getY() + " " + base.getZ());
    }

    @Test
    void cutTreeFallsOnlyWhenNaturalAndTheRuleIsOn() {
        BlockPos floor = GameFixture.platform(9, "survival");
        // The trees stand two blocks west, two east and three south, and their one-block crowns
        // don't touch.
        BlockPos tree = floor.offset(2, 1, 0), beam = floor.offset(-2, 1, 0), spared = floor.offset(0, 1, 3);
        build(tree, true);
        build(beam, false);
        build(spared, true);

        GameFixture.worldRule(2, true);
        // "broken after" in the output shows that the break command succeeded.
        assertTrue(cut(tree).contains("broken after"));
        assertEquals(0, logsAbove(tree), "the logs above the cut come down");
        // Oak log items within six blocks are summed by stack count, so merged stacks still count
        // in full: one cut log plus three felled gives 4.
        int wood = level().getEntitiesOfClass(ItemEntity.class, new AABB(tree).inflate(6), e -> e.getItem().is(Items.OAK_LOG))
                .stream().mapToInt(e -> e.getItem().getCount()).sum();
        assertEquals(4, wood, "the cut log and the three above come down as wood");
        assertTrue(level().getBlockState(tree.offset(1, 3, 0)).is(Blocks.OAK_LEAVES), "leaves are left to decay");

        assertTrue(cut(beam).contains("broken after"));
        // With no leaves only the broken base goes, and all three logs above it stay.
        assertEquals(3, logsAbove(beam), "a beam without leaves stays");

        GameFixture.worldRule(2, false);
        // The finally block turns the rule back on even when an assertion here fails.
        try {
            assertTrue(cut(spared).contains("broken after"));
            assertEquals(3, logsAbove(spared), "with the rule off the tree stays");
        } finally {
            GameFixture.worldRule(2, true);
        }
    }
}
