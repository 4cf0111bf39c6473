/*
 * Drives a running game through GameFixture's text commands ("hold", "useon", "break", "tick",
 * "tp") and checks the mod's chair, paradise mobs and boss by reading both the returned output and
 * the server level. Each test builds its own platform by passing GameFixture.platform a different
 * number. It then places blocks or spawns mobs there and advances ticks so that tick-driven
 * behaviour has run before it asserts. The at helper turns a position into the coordinates the
 * commands take, and heard polls the output one tick at a time for a sound. The fixture's level
 * and player are shared, and the tests change them directly.
 */
package com.cytelor.terrarealis.entity;

import static com.cytelor.terrarealis.GameFixture.level;
import static com.cytelor.terrarealis.GameFixture.player;
import static com.cytelor.terrarealis.GameFixture.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.block.RegistrumFabricae;
import com.cytelor.terrarealis.item.RegistrumRerum;
import com.cytelor.terrarealis.worldgen.RegistrumDimensionum;

import net.minecraft.core.BlockPos;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Issue 4, jobs 8-11: the timber chair, the Archon at the altar in paradise, seraph and guardian. */
class MobJobsTest {

    /**
     * Joins x, y and z with single spaces, e.g. (10, 64, -3) gives "10 64 -3", the form that
     * useon, break and tp read.
     */
    static String at(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }

    @Test
    void timberChairSeatsThePlayerUntilTheChairIsBroken() {
        BlockPos floor = GameFixture.platform(6, "survival");
        // The chair cell is one block east of the floor position and one above it, so the block
        // below it is part of the platform's floor.
        BlockPos chair = floor.offset(1, 1, 0);
        // Using the chair item on the top face of the block below puts the chair into the cell
        // above, which the next assertion checks.
        said("hold terra_realis:timber_chair", "useon " + at(chair.below()) + " up");
        assertTrue(level().getBlockState(chair).is(RegistrumFabricae.TIMBER_CHAIR));
        // The hand is empty now: using the chair seats the player on a seat in the chair's cell.
        said("useon " + at(chair) + " up", "tick 10");
        assertTrue(player().getVehicle() instanceof ChairSeat, "seated");
        ChairSeat seat = (ChairSeat) player().getVehicle();
        // The seat's block position is the chair's own cell, so seat and chair share one position.
        assertEquals(chair, seat.blockPosition());
        assertFalse(seat.isRemoved(), "an occupied seat stays");

        // Two ticks after the break let the game remove the seat and dismount the player before
        // the checks.
        said("break " + at(chair), "tick 2");
        assertTrue(seat.isRemoved(), "the seat goes with the chair");
        assertFalse(player().isPassenger());

        // Re-sitting within the boarding cooldown does nothing and leaves no stray seat.
        said("hold terra_realis:timber_chair", "useon " + at(chair.below()) + " up");
        // The output is kept both as the failure message and to show that the interaction did not
        // report SUCCESS.
        String out = said("useon " + at(chair) + " up");
        assertFalse(player().isPassenger());
        assertFalse(out.contains("SUCCESS"), out);
        // A box exactly the size of the chair's cell catches any seat that was spawned but never
        // boarded.
        assertTrue(level().getEntitiesOfClass(ChairSeat.class, new AABB(chair)).isEmpty(), "no stray seat");
    }

    @Test
    void seraphAndGuardianAreCreatedWithTheirAttributesAndTheGuardianStrikesBack() {
        BlockPos floor = GameFixture.platform(7, "survival");
        // The mobs are made from their registered types and added with addFreshEntity, so their
        // health right after creation is their maximum: 40 and 120.
        SeraphEntity seraph = RegistrumEntitatum.SERAPH.create(level(), EntitySpawnReason.COMMAND);
        ElysianGuardianEntity guardian = RegistrumEntitatum.ELYSIAN_GUARDIAN.create(level(), EntitySpawnReason.COMMAND);
        // The seraph and guardian stand one block above the floor at block centres, on opposite
        // sides of the player's platform.
        seraph.setPos(floor.getX() - 2.5, floor.getY() + 1, floor.getZ() + 0.5);
        guardian.setPos(floor.getX() + 3.5, floor.getY() + 1, floor.getZ() + 0.5);
        level().addFreshEntity(seraph);
        level().addFreshEntity(guardian);
        assertEquals(40.0F, seraph.getHealth());
        assertEquals(0.28, seraph.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(120.0F, guardian.getHealth());
        assertEquals(12.0, guardian.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(10.0, guardian.getAttributeValue(Attributes.ARMOR), 1e-9);

        said("tick 5");
        // With no damage taken in five ticks the guardian has no target yet.
        assertEquals(null, guardian.getTarget(), "peaceful until hurt");
        // A single point of player-attack damage is enough, and the next five ticks let its AI
        // take the attacker as its target.
        guardian.hurtServer(level(), player().damageSources().playerAttack(player()), 1.0F);
        said("tick 5");
        assertEquals(player(), guardian.getTarget());
        // Natives of paradise stay when the player is far away, like the animals of its biome.
        seraph.setPos(floor.getX() + 200.5, floor.getY() + 1, floor.getZ());
        guardian.setPos(floor.getX() + 200.5, floor.getY() + 1, floor.getZ());
        // checkDespawn is called directly, 200 blocks from the player, which is beyond the
        // distance at which vanilla mobs that may despawn are removed at once.
        seraph.checkDespawn();
        guardian.checkDespawn();
        assertFalse(seraph.isRemoved() || guardian.isRemoved(), "kept far from the player");
        // Both are discarded so they don't act in later tests on the shared level.
        seraph.discard();
        guardian.discard();
    }

    @Test
    void archonSummonedAtTheAltarInParadiseFightsThroughItsPhasesAndDropsHastaAndCor() {
        BlockPos floor = GameFixture.platform(8, "survival");
        BlockPos altar = floor.offset(2, 1, 0);
        said("hold terra_realis:altar_of_ascension", "useon " + at(altar.below()) + " up");
        assertTrue(level().getBlockState(altar).is(RegistrumFabricae.ALTAR_OF_ASCENSION));
        // Using the placed altar with an empty hand moves the player, and from here on level()
        // must be the paradise level.
        String out = said("useon " + at(altar) + " up");
        assertEquals(RegistrumDimensionum.PARADISE_LEVEL, level().dimension(), out);
        // The player must stand on an altar after arrival, so the block under their feet is
        // checked.
        BlockPos paradiseAltar = player().blockPosition().below();
        assertTrue(level().getBlockState(paradiseAltar).is(RegistrumFabricae.ALTAR_OF_ASCENSION), "arrival on an altar");
        // Its sky and water fog are its biome's environment attributes (elysian fields), as the client shows them.
        said("tick 1");
        // Minecraft.getInstance() is the client, so the colours are read as the client sees them
        // at the block above the altar.
        var client = net.minecraft.client.Minecraft.getInstance().level;
        assertEquals(0x79A6FF, client.environmentAttributes().getValue(EnvironmentAttributes.SKY_COLOR, paradiseAltar.above()));
        assertEquals(0x050533, client.environmentAttributes().getValue(EnvironmentAttributes.WATER_FOG_COLOR, paradiseAltar.above()));

        // Resistance V keeps the test's player alive through the fight; the attacks still land.
        player().addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20 * 600, 4));
        // A diamond used on the paradise altar brings the Archon, and its name must appear in the
        // output.
        out = said("hold diamond", "useon " + at(paradiseAltar) + " up");
        assertTrue(out.contains("Archon dell'Ascensione"), out);
        // Exactly one Archon must be within four blocks of the altar.
        List<ArchonBossEntity> found = level().getEntitiesOfClass(ArchonBossEntity.class, new AABB(paradiseAltar).inflate(4));
        assertEquals(1, found.size());
        ArchonBossEntity archon = found.getFirst();

        assertTrue(heard("entity.enderman.teleport", 100), "phase 1 teleports beside its target");
        // Setting health to half and then a fifth of its maximum moves the boss into its later
        // phases, and each phase is confirmed by the sound it plays and the effect it leaves on
        // the player.
        archon.setHealth(archon.getMaxHealth() * 0.5F);
        assertTrue(heard("entity.warden.sonic_boom", 80), "phase 2 shock wave");
        assertTrue(player().hasEffect(MobEffects.LEVITATION));
        archon.setHealth(archon.getMaxHealth() * 0.2F);
        assertTrue(heard("entity.lightning_bolt.thunder", 200), "phase 3 storm of light");
        assertTrue(player().isOnFire());

        // The 1000-point hit is far above the fifth of its health that is left, so it dies in one
        // blow. Drops are then gathered within two blocks of its box and mapped to their Item so
        // they compare with the registered items.
        archon.hurtServer(level(), player().damageSources().playerAttack(player()), 1000.0F);
        assertTrue(archon.isDeadOrDying());
        List<Object> drops = level().getEntitiesOfClass(ItemEntity.class, archon.getBoundingBox().inflate(2)).stream()
                .map(e -> (Object) e.getItem().getItem()).toList();
        assertTrue(drops.contains(RegistrumRerum.HASTA_AURORAE) && drops.contains(RegistrumRerum.COR_ELYSII), drops.toString());

        // A death is told in chat: without its effects, a fall of forty blocks onto the altar kills the player.
        for (MobEffectInstance effect : player().getActiveEffects()) player().removeEffect(effect.getEffect());
        // The player's feet go to 41 above the altar block, which is 40 above the altar's top
        // face. The 80 ticks cover the fall and the death message.
        String told = said("tp " + (paradiseAltar.getX() + 0.5) + " " + (paradiseAltar.getY() + 41) + " " + (paradiseAltar.getZ() + 0.5), "tick 80");
        assertTrue(told.contains("[chat] Player è morto"), told);
    }

    /** Ticks one at a time until the player hears the sound; false after max ticks. */
    private static boolean heard(String sound, int max) {
        // Each pass advances one tick and checks only that tick's output. It returns at the first
        // match, so max is an upper bound on the ticks spent.
        for (int i = 0; i < max; i++) {
            if (said("tick 1").contains("[sound] minecraft:" + sound)) return true;
        }
        return false;
    }
}
