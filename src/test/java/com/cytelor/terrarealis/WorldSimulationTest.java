/*
 * Integration tests drive world behaviour through the shared game held by GameFixture. They cover
 * sand and gravel sliding off slopes and falling from unsupported layers, and snow and ice that
 * melt by heat rather than light while their items keep their heat. They also cover wind pushing
 * arrows and empty boats, spawns placed on habitable ground, a window of tick timings, and weather
 * forecasts sent to the client. Each test builds its own numbered platform with
 * GameFixture.platform, advances time with console "tick N" commands, and reads back block states,
 * entities or module state. Tests that change weather, respawn data or the player restore them in
 * finally blocks, so later tests find the level as it was.
 */
package com.cytelor.terrarealis;

import static com.cytelor.terrarealis.GameFixture.console;
import static com.cytelor.terrarealis.GameFixture.level;
import static com.cytelor.terrarealis.GameFixture.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.cytelor.terrarealis.client.WeatherClient;
import com.cytelor.terrarealis.performance.ServerPerformance;
import com.cytelor.terrarealis.worldgen.TerraRealisSpawnManager;
import com.cytelor.terrarealis.worldgen.atmosphere.TerraRealisAtmosphericWind;
import com.cytelor.terrarealis.worldgen.atmosphere.WeatherField;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;
import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;
import com.cytelor.terrarealis.worldgen.thermal.ThermalData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.standin.StandinGame;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 22-25 and 27: wind, spawn anchoring, granular collapse, frozen-water heat, tick telemetry. */
class WorldSimulationTest {
    /** Places without neighbour updates or onPlace, as world generation leaves a block. */
    private static final int QUIET = 2 | 16 | 512;

    /**
     * Formats a position as space-separated coordinates, the form the console's break and useon
     * commands take; for example (10, 64, -3) gives "10 64 -3".
     */
    static String at(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    @Test
    void sandAndGravelSlideOffSlopesAndHangingLedgesCollapse() {
        ServerLevel level = level();
        // Slope: the sand under the player's feet rests on stone and has an open drop to the east.
        BlockPos floor = GameFixture.platform(25, "survival");
        // Stone under the sand gives it support from below, so a plain vanilla falling block would
        // stay put; only a move sideways into the open air to the east can empty the cell.
        level.setBlock(floor.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(floor, Blocks.SAND.defaultBlockState(), 3);
        level.setBlock(floor.east(), Blocks.AIR.defaultBlockState(), 3);
        // Advances two ticks per round for at most 40 rounds (80 ticks), and stops as soon as the
        // sand has left its cell.
        for (int i = 0; i < 40 && level.getBlockState(floor).is(Blocks.SAND); i++) console("tick 2");
        assertFalse(level.getBlockState(floor).is(Blocks.SAND), "slid");

        // Ledges: sand layers with three blocks of air under them, around the player.
        floor = GameFixture.platform(26, "survival");
        // The player stands on the platform block, so the layer one above the floor is at their
        // feet.
        int feet = floor.getY() + 1;
        List<BlockPos> hanging = new ArrayList<>();
        // Three 21 by 21 layers, four blocks apart, at foot level and four blocks below and above
        // it.
        for (int y : new int[] {feet - 4, feet, feet + 4}) {
            for (int dx = -10; dx <= 10; dx++) for (int dz = -10; dz <= 10; dz++) {
                // At foot level a 9 by 9 square centred on the player is left open, so that layer
                // holds 441 - 81 = 360 blocks and the other two hold 441 each.
                if (y == feet && Math.abs(dx) <= 4 && Math.abs(dz) <= 4) continue;
                BlockPos p = new BlockPos(floor.getX() + dx, y, floor.getZ() + dz);
                // With the QUIET flags no vanilla fall is scheduled at placement, so any collapse
                // has to come from the mod's own checks over later ticks.
                level.setBlock(p, Blocks.GRAVEL.defaultBlockState(), QUIET);
                hanging.add(p);
            }
        }
        boolean collapsed = false;
        // Up to 200 rounds of 20 ticks, so at most 4000 ticks, ending in the round where any cell
        // first stops being gravel.
        for (int i = 0; i < 200 && !collapsed; i++) {
            List<String> shown = console("tick 20");
            collapsed = hanging.stream().anyMatch(p -> !level.getBlockState(p).is(Blocks.GRAVEL));
            // The console output of that same round must mention gravel, and the joined output
            // becomes the failure message.
            if (collapsed) assertTrue(shown.stream().anyMatch(s -> s.contains("gravel")), String.join("\n", shown));
        }
        assertTrue(collapsed, "a hanging block fell");
        // The fall must still be in flight as a FallingBlockEntity within 12 blocks sideways and
        // 40 blocks up or down of the floor.
        assertFalse(level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(floor).inflate(12, 40, 12)).isEmpty());
        // Every placed cell is cleared, fallen or not, so no gravel is left hanging over the area.
        for (BlockPos p : hanging) level.setBlock(p, Blocks.AIR.defaultBlockState(), QUIET);
    }

    @Test
    void iceAndSnowMeltByHeatNotLightAndCarryTheirHeat() {
        ServerLevel level = level();
        BlockPos floor = GameFixture.platform(27, "survival");
        // Light alone: a random tick beside a sea lantern leaves the snow (vanilla melts it above light 11).
        BlockPos lit = floor.offset(-2, 1, 2);
        level.setBlock(lit.west(), Blocks.SEA_LANTERN.defaultBlockState(), 3);
        level.setBlock(lit, Blocks.SNOW.defaultBlockState(), 3);
        level.setBlock(lit.north(), Blocks.ICE.defaultBlockState(), 3);
        // Calls randomTick directly with a fixed seed, so each block gets exactly one repeatable
        // random tick instead of waiting for the world to pick it; both must survive it.
        level.getBlockState(lit).randomTick(level, lit, RandomSource.create(1));
        level.getBlockState(lit.north()).randomTick(level, lit.north(), RandomSource.create(1));
        assertTrue(level.getBlockState(lit).is(Blocks.SNOW));
        assertTrue(level.getBlockState(lit.north()).is(Blocks.ICE));

        // Breaking: the snow layer's item carries its enthalpy.
        BlockPos cut = floor.offset(0, 1, 2);
        level.setBlock(cut, Blocks.SNOW.defaultBlockState(), 3);
        // Two ticks after the break let the drop appear as an item entity near the cut.
        console("hold diamond_pickaxe", "break " + at(cut), "tick 2");
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(cut).inflate(2));
        assertEquals(1, drops.size());
        // The stack is copied before its entity is discarded, so the test keeps the item and its
        // data on its own.
        ItemStack snow = drops.getFirst().getItem().copy();
        drops.getFirst().discard();
        assertTrue(FrozenThermalItems.specific(snow).isPresent(), "carried enthalpy");
        // The item's per-unit value read here is the base for the heat expected once the layer is
        // placed again.
        double specific = FrozenThermalItems.specific(snow).getAsDouble();

        // Placing keeps it: the new layer is tracked with the item's heat, and beside magma it melts.
        BlockPos warm = floor.offset(2, 1, 2);
        level.setBlock(warm.east(), Blocks.MAGMA_BLOCK.defaultBlockState(), 3);
        // With the dropped snow in the main hand, using the top face of the block below warm
        // places the new layer at warm.
        player().setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, snow);
        console("useon " + at(warm.below()) + " up");
        assertTrue(level.getBlockState(warm).is(Blocks.SNOW));
        ThermalData.Entry entry = ThermalData.get(level).get(warm.asLong());
        assertNotNull(entry);
        // The tracked entry holds 12.5 times the item's specific value; a value of 2.0 would give
        // 25 joules.
        assertEquals(12.5 * specific, entry.joules(), 1e-6);
        // Up to 30 rounds of 20 ticks (600 ticks) for the layer beside the magma block to melt.
        for (int i = 0; i < 30 && level.getBlockState(warm).is(Blocks.SNOW); i++) console("tick 20");
        assertFalse(level.getBlockState(warm).is(Blocks.SNOW), "melted beside magma");
        // Over the same ticks the lit snow, far from any heat source, stays, so light alone did
        // not melt it.
        assertTrue(level.getBlockState(lit).is(Blocks.SNOW), "the lit snow is still there");
    }

    @Test
    void windPushesArrowsAndEmptyBoats() {
        ServerLevel level = level();
        BlockPos floor = GameFixture.platform(28, "creative");
        // Rain, thunder and both weather levels at 1 give a full thunderstorm for the wind
        // readings, and the finally block turns it all back off.
        WeatherData weather = level.getWeatherData();
        weather.setRaining(true);
        weather.setThundering(true);
        level.setWeatherLevels(1, 1);
        try {
            Arrow arrow = new Arrow(EntityTypes.ARROW, level);
            arrow.setPos(floor.getX() + 0.5, floor.getY() + 4, floor.getZ() - 2.5);
            // The arrow is launched straight up with no horizontal speed, so any sideways motion
            // it has four ticks later comes from the wind.
            arrow.setDeltaMovement(0, 1.0, 0);
            level.addFreshEntity(arrow);
            console("tick 1");
            // The wind is read after one tick, at the block the arrow is in by then.
            Vec3 wind = TerraRealisAtmosphericWind.calcolaVentoUniversale(level, arrow.blockPosition()).direzione;
            console("tick 4");
            // A cosine above 0.99 keeps the arrow's heading within about 8 degrees of the wind's.
            assertTrue(horizontalAlong(arrow.getDeltaMovement(), wind) > 0.99, "arrow drifts downwind " + arrow.getDeltaMovement() + " " + wind);
            arrow.discard();
            // An empty boat floating in a one-block pool on the platform drifts downwind too.
            BlockPos pool = floor.offset(2, 0, 2);
            // Replaces one platform block with water, so the pool sits in the platform itself,
            // walled by the blocks around it.
            level.setBlock(pool, Blocks.WATER.defaultBlockState(), 3);
            Boat boat = new Boat(EntityTypes.OAK_BOAT, level);
            // Starting 0.6 above the pool block's base puts the boat on the water rather than
            // inside the block below.
            boat.setPos(pool.getX() + 0.5, pool.getY() + 0.6, pool.getZ() + 0.5);
            level.addFreshEntity(boat);
            console("tick 6");
            Vec3 gust = TerraRealisAtmosphericWind.calcolaVentoUniversale(level, pool.above()).direzione;
            // The boat test allows a looser cosine of 0.9, about 26 degrees off the wind.
            assertTrue(horizontalAlong(boat.getDeltaMovement(), gust) > 0.9, "boat drifts downwind " + boat.getDeltaMovement() + " " + gust);
            boat.discard();
        } finally {
            weather.setRaining(false);
            weather.setThundering(false);
            level.setWeatherLevels(0, 0);
        }
    }

    /**
     * Cosine of the angle between the horizontal parts of the two vectors, from -1 to 1, with y
     * ignored; for example motion (1, 5, 0) and direction (2, 0, 0) give 2 / (1 * 2) = 1. If
     * either vector has no horizontal part it returns 0 rather than dividing by zero.
     */
    private static double horizontalAlong(Vec3 motion, Vec3 direction) {
        double length = Math.hypot(motion.x, motion.z) * Math.hypot(direction.x, direction.z);
        return length == 0 ? 0 : (motion.x * direction.x + motion.z * direction.z) / length;
    }

    @Test
    void worldSpawnIsHabitableAndRespawnsAreMovedToHabitableGround() throws Exception {
        // A new watershed world is anchored on habitable ground at its first start, with the player on it.
        StandinGame fresh = StandinGame.start(Files.createTempDirectory("terra-realis-spawn").resolve("world"), 12345L,
                Identifier.parse("terra_realis:watershed"));
        // The game started above is a separate one, in a temporary directory with seed 12345 and
        // the watershed generator, so this is its first start.
        try {
            // That game's overworld respawn position is the anchored spawn, and the new player
            // must stand exactly on that block.
            BlockPos anchored = fresh.server.overworld().getRespawnData().pos();
            assertTrue(TerraRealisSpawnManager.isPosizioneAbitabile(fresh.server.overworld(), anchored), "new world spawn " + anchored);
            assertEquals(anchored, fresh.player().blockPosition());
        } finally {
            // Stopped in finally, so the separate server ends even when an assertion fails.
            fresh.stop();
        }
        // Back in the shared game, its own world spawn must be habitable too.
        ServerLevel level = level();
        LevelData.RespawnData spawn = level.getRespawnData();
        assertTrue(TerraRealisSpawnManager.isPosizioneAbitabile(level, spawn.pos()), "world spawn " + spawn.pos());
        // A respawn point high in the air: the respawned player is moved to habitable ground within 200 blocks.
        BlockPos floor = GameFixture.platform(29, "survival");
        // Overworld respawn point just above platform 29, with both angles 0.
        level.setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, floor.above(), 0, 0));
        try {
            // Zero health kills the player, and 25 ticks give the respawn time to finish.
            player().setHealth(0);
            console("tick 25");
            BlockPos now = player().blockPosition();
            assertTrue(player().isAlive());
            assertTrue(TerraRealisSpawnManager.isPosizioneAbitabile(level, now), "respawned at " + now);
            // Distance is checked on each axis separately, so the allowed area is a 400 by 400
            // square around the platform, not a circle.
            assertTrue(Math.abs(now.getX() - floor.getX()) <= 200 && Math.abs(now.getZ() - floor.getZ()) <= 200);
        } finally {
            // The shared world's original respawn data is put back whatever the outcome.
            level.setRespawnData(spawn);
        }
    }

    @Test
    void tickTelemetryKeepsAHundredTickWindow() {
        // 120 ticks is more than the 100-tick window, so a sample count of exactly 100 shows that
        // older samples are dropped.
        console("tick 120");
        ServerPerformance.Snapshot s = ServerPerformance.snapshot();
        assertEquals(100, s.samples());
        assertTrue(s.meanMillis() > 0 && s.maximumMillis() >= s.meanMillis(), s.text());
        assertTrue(s.liquidMillis() >= 0 && s.discoveryMillis() >= 0 && s.networkMillis() >= 0, s.text());
        ServerLevel overworld = GameFixture.game().server.overworld();
        // No tick runs between the snapshot and these reads, so the quota and queue size must
        // match the overworld's live values exactly.
        assertEquals(ContinuousLiquids.workQuota(overworld), s.liquidQuota());
        assertEquals(ContinuousLiquids.queuedCells(overworld), s.queuedCells());
        assertTrue(s.text().startsWith("Tick server: "), s.text());
    }

    @Test
    void weatherForecastReachesTheClientOnChangeAndEvery100Ticks() {
        ServerLevel level = level();
        WeatherData weather = level.getWeatherData();
        ClientLevel client = Minecraft.getInstance().level;
        // No clear spell and rain due in 6000 ticks, so turning rain on below counts as a change
        // of the rain flag.
        weather.setClearWeatherTime(0);
        weather.setRainTime(6000);
        try {
            // A change of the rain flag is sent at once (twice here, the last one with 6000 ticks to rain).
            weather.setRaining(true);
            console("tick 1");
            long salt = WeatherClient.salt(client);
            // The client's salt must no longer be the dimension identifier's hash code, which the
            // check takes as the sign that a forecast arrived.
            assertTrue(salt != client.dimension().identifier().hashCode(), "the forecast's salt arrived");
            long now = level.getGameTime();
            // At position (0, 0) and the current game time, the client's sample must equal a
            // server-side sample with the same salt and a forecast value of 1.0.
            assertEquals(WeatherField.sample(salt, now, 0, 0, 1.0), WeatherClient.sample(client, now, 0, 0));
            weather.setRaining(false);
            console("tick 1");
            // Rain now due in 1200 ticks (the server counts it down): the client keeps the last forecast
            // (no rain within 2400 ticks) until the periodic resend 100 ticks after the last one.
            weather.setRainTime(1200);
            // Together with the single tick above, 98 ticks makes 99 since the last send, one
            // short of the periodic resend.
            console("tick 98");
            now = level.getGameTime();
            // The client still samples with the forecast value 0.0 from the last send, not the
            // rain now due.
            assertEquals(WeatherField.sample(salt, now, 0, 0, 0.0), WeatherClient.sample(client, now, 0, 0));
            console("tick 2");
            now = level.getGameTime();
            // Two more ticks reach 100 since the last send, so the resend has arrived; the
            // expected value comes from WeatherField.forecast with the server's current rain time,
            // counted down from 1200.
            assertEquals(WeatherField.sample(salt, now, 0, 0, WeatherField.forecast(false, false, weather.getRainTime())), WeatherClient.sample(client, now, 0, 0));
        } finally {
            weather.setRaining(false);
        }
    }
}
