package com.cytelor.terrarealis.liquids;

import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.level;
import static com.cytelor.terrarealis.liquids.ContinuousLiquidsTest.set;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import org.junit.jupiter.api.Test;

/** Job 32 (server): a stream carries items, empty boats and swimming mobs along. */
class CurrentsTest {

    @Test
    void streamCarriesItemsBoatsAndMobsDownstream() {
        BlockPos c = GameFixture.platform(70, "creative");
        WorldSettings settings = WorldSettings.get(level());
        // A vanilla stream (liquids OFF keeps vanilla flow) three cells wide, as a boat is wider than one, between walls
        // two blocks high, fed by three sources at its west end: the current follows the flow along +x.
        settings.liquids = false;
        List<Entity> drifting = List.of();
        try {
            BlockPos west = c.offset(-4, 1, 0);
            for (int dx = -1; dx <= 8; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = 0; dy <= 1; dy++) {
                set(west.offset(dx, dy, dz), Math.abs(dz) == 2 || dx == -1 || dx == 8 ? Blocks.STONE : Blocks.AIR);
            }
            GameFixture.console("tp " + (c.getX() + 0.5) + " " + (c.getY() + 1) + " " + (c.getZ() + 3.5));
            for (int dz = -1; dz <= 1; dz++) set(west.offset(0, 0, dz), Blocks.WATER);
            for (int i = 0; i < 20 && level().getFluidState(west.offset(7, 0, 0)).isEmpty(); i++) GameFixture.console("tick 10");
            BlockPos at = west.east();
            ItemEntity item = new ItemEntity(level(), at.getX() + 0.5, at.getY() + 0.1, at.getZ() + 0.5, new ItemStack(Items.DIAMOND), 0, 0, 0);
            item.setDefaultPickUpDelay();
            Entity boat = EntityTypes.OAK_BOAT.create(level(), EntitySpawnReason.SPAWN_ITEM_USE);
            boat.snapTo(at.getX() + 0.5, at.getY() + 0.3, at.getZ() + 0.5, 0, 0);
            Entity mob = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.SPAWN_ITEM_USE);
            mob.snapTo(at.getX() + 0.5, at.getY() + 0.4, at.getZ() + 0.5, 0, 0);
            drifting = List.of(item, boat, mob);
            for (Entity e : drifting) level().addFreshEntity(e);
            // Each is carried three blocks downstream (the farthest point it reached; the mob may swim back after);
            // without the current they stay where they were put.
            double downstream = at.getX() + 3.5;
            Map<Entity, Double> farthest = new HashMap<>();
            for (int i = 0; i < 400 && farthest.values().stream().filter(x -> x >= downstream).count() < 3; i++) {
                GameFixture.console("tick 1");
                for (Entity e : drifting) farthest.merge(e, e.getX(), Math::max);
            }
            for (Entity e : drifting) assertTrue(farthest.get(e) >= downstream, e + " carried downstream from x " + (at.getX() + 0.5));
        } finally {
            drifting.forEach(Entity::discard);
            settings.liquids = true;
        }
    }
}
