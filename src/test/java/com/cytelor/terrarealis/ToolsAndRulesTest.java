package com.cytelor.terrarealis;

import static com.cytelor.terrarealis.GameFixture.console;
import static com.cytelor.terrarealis.GameFixture.level;
import static com.cytelor.terrarealis.GameFixture.player;
import static com.cytelor.terrarealis.GameFixture.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.cytelor.terrarealis.gameplay.ToolWearModel;
import com.cytelor.terrarealis.gameplay.ToolWork;
import com.cytelor.terrarealis.settings.WorldSettings;

import com.cytelor.terrarealis.client.TerraRealisWorldSettingsScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Job 16 (world rules from the client's request) and job 18 (tool wear by work). */
class ToolsAndRulesTest {

    @Test
    void toolWearIsChargedByWorkDone() {
        BlockPos floor = GameFixture.platform(21, "survival");
        // Mining: three stone blocks in front of the feet, the player looking at the face centre.
        BlockPos target = floor.offset(0, 1, 2);
        double pitch = Math.toDegrees(Math.atan2(player().getEyeHeight() - 0.5, 1.5));
        console("hold diamond_pickaxe", "tp " + (floor.getX() + 0.5) + " " + (floor.getY() + 1) + " " + (floor.getZ() + 0.5) + " 0 " + pitch);
        ItemStack pick = player().getMainHandItem();
        for (int i = 0; i < 3; i++) {
            level().setBlock(target, Blocks.STONE.defaultBlockState(), 3);
            assertTrue(said("break " + target.getX() + " " + target.getY() + " " + target.getZ()).contains("broken after 6 ticks"));
        }
        double perStone = ToolWearModel.blockWork(1.5, ToolWork.resistance(pick), true, 1.0, 0, 0);
        assertEquals(0, pick.getDamageValue(), "vanilla would have worn 3");
        assertEquals(3 * perStone, ToolWork.remainder(pick), 1e-3);
        // The client goes on mining across a wear-only change, not across another change.
        ItemStack worn = pick.copy();
        ToolWork.accumulate(worn, 0.5);
        worn.setDamageValue(1);
        assertTrue(pick.getItem().allowContinuingBlockBreaking(player(), pick, worn));
        worn.set(DataComponents.CUSTOM_NAME, Component.literal("renamed"));
        assertFalse(pick.getItem().allowContinuingBlockBreaking(player(), pick, worn));

        // Any pickaxe is the right tool: a snow block (a shovel block) drops for it.
        level().setBlock(target, Blocks.SNOW_BLOCK.defaultBlockState(), 3);
        console("break " + target.getX() + " " + target.getY() + " " + target.getZ(), "tick 2");
        assertFalse(level().getEntitiesOfClass(ItemEntity.class, new AABB(target).inflate(2)).isEmpty(), "snow block dropped");

        // Use: the geologist hammer on stone charges one stone block of work instead of 1 durability.
        console("hold terra_realis:geologist_hammer");
        ItemStack hammer = player().getMainHandItem();
        console("useon " + floor.getX() + " " + floor.getY() + " " + (floor.getZ() + 1));
        assertEquals(0, hammer.getDamageValue());
        assertEquals(ToolWearModel.blockWork(1.5, ToolWork.resistance(hammer), true, 1.0, 0, 0), ToolWork.remainder(hammer), 1e-6);

        // A hoe tills dirt into farmland, and the till is charged as work.
        BlockPos soil = floor.offset(1, 0, 1);
        level().setBlock(soil, Blocks.DIRT.defaultBlockState(), 3);
        console("hold diamond_hoe");
        ItemStack hoe = player().getMainHandItem();
        console("useon " + soil.getX() + " " + soil.getY() + " " + soil.getZ());
        assertTrue(level().getBlockState(soil).is(Blocks.FARMLAND));
        assertEquals(0, hoe.getDamageValue());
        assertTrue(ToolWork.remainder(hoe) > 0);

        // Brushing: uncovering suspicious sand (four strokes, one each 10 ticks) charges its work.
        level().setBlock(target, Blocks.SUSPICIOUS_SAND.defaultBlockState(), 3);
        console("hold brush");
        ItemStack brush = player().getMainHandItem();
        console("useon " + target.getX() + " " + target.getY() + " " + target.getZ(), "tick 40");
        assertTrue(level().getBlockState(target).is(Blocks.SAND));
        assertEquals(0, brush.getDamageValue());
        assertEquals(ToolWearModel.blockWork(0.25, ToolWork.resistance(brush), true, 1.0, 0, 0), ToolWork.remainder(brush), 1e-6);

        // Other wear: each point of damage is scaled by the tool's resistance, the rest kept.
        console("hold shears");
        ItemStack shears = player().getMainHandItem();
        for (int i = 0; i < 3; i++) shears.hurtAndBreak(1, player(), InteractionHand.MAIN_HAND);
        double work = 3 / ToolWork.resistance(shears);
        assertEquals((int) work, shears.getDamageValue());
        assertEquals(work - (int) work, ToolWork.remainder(shears), 1e-9);

        // A mirrored double chest keeps its halves paired (left becomes right).
        BlockState left = Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT);
        BlockState mirrored = left.mirror(Mirror.LEFT_RIGHT);
        assertEquals(ChestType.RIGHT, mirrored.getValue(ChestBlock.TYPE));
        assertEquals(Direction.SOUTH, mirrored.getValue(ChestBlock.FACING));
    }

    @Test
    void worldRulesAreEditedByTheOwnerSavedAndOnlyReadByOthers() {
        GameFixture.platform(22, "survival");
        console("op off");
        // The world rules screen asks for the state; the singleplayer owner (no op needed) may edit.
        Minecraft.getInstance().setScreenAndShow(new TerraRealisWorldSettingsScreen(null));
        console("tick 2");
        assertTrue(said("screen").contains("\"Usura durante il lavoro: ON\" at"));
        console("click Usura durante il lavoro: ON", "tick 2");
        assertFalse(WorldSettings.get(level()).tools);
        assertTrue(said("screen").contains("\"Usura durante il lavoro: OFF\" at"));
        console("screen close");
        ItemStack shears = new ItemStack(Items.SHEARS);
        player().setItemInHand(InteractionHand.MAIN_HAND, shears);
        shears.hurtAndBreak(1, player(), InteractionHand.MAIN_HAND);
        assertEquals(1, shears.getDamageValue(), "tools rule off: vanilla wear");

        // Saved with the world and read back when it is opened again.
        GameFixture.restart();
        assertFalse(WorldSettings.get(level()).tools);
        assertTrue(WorldSettings.get(level()).liquids);

        // A guest that is neither op nor the owner sees the state, cannot edit, and its request changes nothing.
        var server = GameFixture.game().server;
        server.setSingleplayerOwner(UUID.randomUUID());
        try {
            console("op off");
            Minecraft.getInstance().setScreenAndShow(new TerraRealisWorldSettingsScreen(null));
            console("tick 2");
            String shown = said("screen");
            assertTrue(shown.lines().anyMatch(l -> l.contains("\"Usura durante il lavoro: OFF\" at") && l.contains(" inactive")), shown);
            console("screen close");
            GameFixture.worldRule(3, true);
            assertFalse(WorldSettings.get(level()).tools);
            console("op on");
            GameFixture.worldRule(3, true);
            assertTrue(WorldSettings.get(level()).tools, "an op edits");
        } finally {
            server.setSingleplayerOwner(player().getUUID());
            WorldSettings.get(level()).tools = true;
        }
    }
}
