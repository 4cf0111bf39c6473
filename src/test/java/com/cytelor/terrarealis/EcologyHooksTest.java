/*
 * Checks two gameplay hooks on the shared game from GameFixture. The first checks that the
 * spawn-placement check keeps a goat out of water for natural and chunk-generation spawns while
 * letting other spawn reasons through. The second checks that the heat carried by the snowballs
 * from a broken snow block survives crafting them back into a snow block. Both tests build their
 * platform at slot 69, so each rebuilds the same floor and clears the air above it before it
 * starts.
 */
package com.cytelor.terrarealis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Issue 10.1 (job 26, the ecological spawn filter) and 10.2 (job 25, heat kept from a broken snow block through crafting). */
class EcologyHooksTest {

    @Test
    void naturalSpawnCheckRefusesWhatTheFilterRefuses() {
        BlockPos c = GameFixture.platform(69, "creative");
        ServerLevel level = GameFixture.level();
        // Two blocks either side of the player's feet, one above the stone floor, so one spot is
        // turned to water and the other stays as open air over stone.
        BlockPos inWater = c.offset(-2, 1, 0);
        BlockPos onLand = c.offset(2, 1, 0);
        // Flag 3 sends a block update and tells clients, as a normal placement would.
        level.setBlock(inWater, Blocks.WATER.defaultBlockState(), 3);
        // The check the natural spawner asks before each spawn: goats stay out of water.
        assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.NATURAL, inWater, level.getRandom()));
        // Chunk-generation spawns are refused in water just as natural ones are.
        assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.CHUNK_GENERATION, inWater, level.getRandom()));
        assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.NATURAL, onLand, level.getRandom()));
        // Other reasons pass the filter untouched.
        assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.SPAWNER, inWater, level.getRandom()));
    }

    @Test
    void aBrokenSnowBlocksFourSnowballsCraftASnowBlockWithTheirHeat() {
        // One block up and two along z from the floor centre, at the player's standing height.
        BlockPos snow = GameFixture.platform(69, "survival").offset(0, 1, 2);
        ServerLevel level = GameFixture.level();
        level.setBlock(snow, Blocks.SNOW_BLOCK.defaultBlockState(), 3);
        // The shovel is held so the snow block drops its snowballs, and the two ticks let the drop
        // appear as an entity before the search below.
        GameFixture.console("hold diamond_shovel", "break " + snow.getX() + " " + snow.getY() + " " + snow.getZ(), "tick 2");
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(snow).inflate(2));
        assertEquals(1, drops.size());
        // The stack is copied before the entity is discarded, so the snowballs stay readable and
        // nothing is left lying on the platform.
        ItemStack balls = drops.getFirst().getItem().copy();
        drops.getFirst().discard();
        assertTrue(balls.is(Items.SNOWBALL) && balls.getCount() == 4, "dropped: " + balls);
        // orElseThrow fails the test at once if the dropped snowballs carry no heat value.
        double heat = FrozenThermalItems.specific(balls).orElseThrow();
        CraftingMenu menu = new CraftingMenu(1, GameFixture.player().getInventory());
        // Slot 0 is the result and slots 1 to 9 are the 3x3 grid, so 1, 2, 4 and 5 form its
        // top-left 2x2 square, each given one snowball.
        for (int slot : new int[] {1, 2, 4, 5}) menu.getSlot(slot).set(balls.copyWithCount(1));
        ItemStack result = menu.getSlot(0).getItem();
        assertTrue(result.is(Items.SNOW_BLOCK), "result: " + result);
        // orElse(NaN) makes a snow block without heat fail the comparison, which allows a
        // difference of 1e-6.
        assertEquals(heat, FrozenThermalItems.specific(result).orElse(Double.NaN), 1e-6);
    }
}
