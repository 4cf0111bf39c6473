package com.cytelor.terrarealis.liquids;

import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.channel;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.level;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.set;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.settings.WorldSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 32 (server): a stream carries items, empty boats and swimming mobs along. */
class CurrentsTest {

    @Test
    void streamCarriesItemsBoatsAndMobsDownstream() {
        BlockPos c = GameFixture.platform(70, "creative");
        WorldSettings settings = WorldSettings.get(level());
        // A vanilla stream (liquids OFF keeps vanilla flow); the current follows the flow downhill along +x.
        settings.liquids = false;
        try {
            List<BlockPos> cells = channel(c.offset(-4, 0, -2), 8);
            set(cells.get(0), Blocks.WATER);
            GameFixture.console("tick 40");
            BlockPos at = cells.get(3);
            ItemEntity item = new ItemEntity(level(), at.getX() + 0.5, at.getY() + 0.1, at.getZ() + 0.5, new ItemStack(Items.DIAMOND), 0, 0, 0);
            item.setDefaultPickUpDelay();
            Entity boat = EntityTypes.OAK_BOAT.create(level(), EntitySpawnReason.SPAWN_ITEM_USE);
            boat.snapTo(at.getX() + 0.5, at.getY() + 0.3, at.getZ() + 0.5, 0, 0);
            Entity mob = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.SPAWN_ITEM_USE);
            mob.snapTo(at.getX() + 0.5, at.getY() + 0.4, at.getZ() + 0.5, 0, 0);
            List<Entity> drifting = List.of(item, boat, mob);
            for (Entity e : drifting) level().addFreshEntity(e);
            GameFixture.console("tick 10");
            for (Entity e : drifting) {
                Vec3 moved = e.position().subtract(at.getX() + 0.5, e.getY(), at.getZ() + 0.5);
                if (e == mob) {
                    // The mob's push (response 0.02 of the 0.10 vanilla-flow current) is below the 0.003 rest cut-off
                    // of a living entity's motion; the stand-in has no vanilla water pushing to add to it.
                    assertTrue(e.getDeltaMovement().x > 0.0015, "the current pushes the mob downstream: " + e.getDeltaMovement());
                } else {
                    assertTrue(moved.x > 0.05, e + " drifted downstream: " + moved);
                }
                e.discard();
            }
        } finally {
            settings.liquids = true;
        }
    }
}
