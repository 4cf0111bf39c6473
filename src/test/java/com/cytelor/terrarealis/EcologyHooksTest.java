package com.cytelor.terrarealis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Issue 10.1 (job 26, the ecological spawn filter) and 10.2 (job 25, heat kept through crafting). */
class EcologyHooksTest {

    @Test
    void naturalSpawnCheckRefusesWhatTheFilterRefuses() {
        BlockPos c = GameFixture.platform(69, "creative");
        ServerLevel level = GameFixture.level();
        BlockPos inWater = c.offset(-2, 1, 0);
        BlockPos onLand = c.offset(2, 1, 0);
        level.setBlock(inWater, Blocks.WATER.defaultBlockState(), 3);
        // The check the natural spawner asks before each spawn: goats stay out of water.
        assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.NATURAL, inWater, level.getRandom()));
        assertFalse(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.CHUNK_GENERATION, inWater, level.getRandom()));
        assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.NATURAL, onLand, level.getRandom()));
        // Other reasons pass the filter untouched.
        assertTrue(SpawnPlacements.checkSpawnRules(EntityTypes.GOAT, level, EntitySpawnReason.SPAWNER, inWater, level.getRandom()));
    }

    @Test
    void fourSnowballsCraftASnowBlockWithTheirAverageHeat() {
        GameFixture.platform(69, "survival");
        CraftingMenu menu = new CraftingMenu(1, GameFixture.player().getInventory());
        double[] heat = {-21000, -21000, -10000, -10000};
        int[] slots = {1, 2, 4, 5};
        for (int i = 0; i < 4; i++) {
            ItemStack ball = new ItemStack(Items.SNOWBALL);
            FrozenThermalItems.setSpecific(ball, heat[i]);
            menu.getSlot(slots[i]).set(ball);
        }
        ItemStack result = menu.getSlot(0).getItem();
        assertTrue(result.is(Items.SNOW_BLOCK), "result: " + result);
        assertEquals(-15500.0, FrozenThermalItems.specific(result).orElse(Double.NaN), 1e-6);
    }
}
