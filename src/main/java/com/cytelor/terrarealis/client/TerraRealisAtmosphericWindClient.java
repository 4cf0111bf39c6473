/*
 * Each unpaused client tick, samples the wind at the player's block from
 * TerraRealisAtmosphericWind and publishes its intensity and direction through the static getters;
 * intensity drops to zero without a world, outside the overworld, or under cover. When the wind is
 * stronger than calm, a strong gust plays one elytra sound on the calm-to-gust transition. Wind
 * also alters the player's velocity, during elytra flight or sprinting in a gust, and gusts spawn
 * dust, leaf and snow particles. Nothing runs until registra hooks the tick handler.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.worldgen.atmosphere.TerraRealisAtmosphericWind;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vento atmosferico lato CLIENTE con particelle dinamiche e raffiche.
 */
public final class TerraRealisAtmosphericWindClient {

    /**
     * Zero whenever the tick handler finds no wind applies; other client code reads it through
     * getClientWindIntensity.
     */
    private static double clientWindIntensity = 0.0D;
    private static Vec3 clientWindDirection = new Vec3(1.0D, 0.0D, 0.0D);

    /**
     * Latch that is true while below gust strength; the sound plays only when a tick sees a gust
     * while this is still true, so a lasting gust doesn't replay it every tick. Every early exit
     * resets it.
     */
    private static boolean eraInCalma = true;

    private TerraRealisAtmosphericWindClient() {}

    public static void registra() {
        ClientTickEvents.END_CLIENT_TICK.register(TerraRealisAtmosphericWindClient::aggiornaVentoClient);
    }

    public static double getClientWindIntensity() { return clientWindIntensity; }
    public static Vec3 getClientWindDirection() { return clientWindDirection; }

    private static void aggiornaVentoClient(Minecraft client) {
        // While paused, every field keeps its last value.
        if (client.isPaused()) return;
        LocalPlayer player = client.player;
        if (player == null || client.level == null) {
            clientWindIntensity = 0.0D;
            clientWindDirection = Vec3.ZERO;
            eraInCalma = true;
            return;
        }

        Level level = client.level;
        if (!level.dimension().equals(Level.OVERWORLD)) {
            clientWindIntensity = 0.0D;
            clientWindDirection = Vec3.ZERO;
            eraInCalma = true;
            return;
        }

        BlockPos playerPos = player.blockPosition();
        // Under cover, only intensity is zeroed; the direction keeps its last value.
        if (!level.canSeeSky(playerPos)) {
            clientWindIntensity = 0.0D;
            eraInCalma = true;
            return;
        }

        TerraRealisAtmosphericWind.VettoreVento vento = TerraRealisAtmosphericWind.calcolaVentoUniversale(level, playerPos);
        clientWindIntensity = vento.intensita;
        clientWindDirection = vento.direzione;

        // At 0.03 or below, physics, sound and particles are skipped, but the intensity and
        // direction above are already published.
        if (vento.intensita <= 0.03D) {
            eraInCalma = true;
            return;
        }

        Vec3 dir = vento.direzione;
        double intensita = vento.intensita;
        Vec3 moto = player.getDeltaMovement();

        // Definizione raffica forte (brivido)
        boolean inRaffica = intensita > 0.18D;

        // 1. EFFETTO AUDIO: suono delle elitre quando entriamo in una raffica forte
        if (inRaffica && eraInCalma && TerraRealisConfig.get().ventoAtmosfericoAttivo) {
            // Clearing the latch first means later ticks of the same gust fall through without
            // sound.
            eraInCalma = false;
            // Example: at intensita 0.3, volume is min(0.65, 0.15 + 0.195) = 0.345 and pitch is
            // 0.94; the volume cap is reached from about 0.77.
            float volume = (float) Math.min(0.65F, 0.15F + intensita * 0.65F);
            float pitch = 0.85F + (float) (intensita * 0.3F);
            level.playLocalSound(
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.ELYTRA_FLYING, SoundSource.AMBIENT,
                volume, pitch, false
            );
        } else if (!inRaffica) {
            eraInCalma = true;
        }

        // 2. MOVIMENTO FISICO
        if (!player.isSpectator() && !player.getAbilities().flying && player.isFallFlying()) {
            // The horizontal dot product is positive when moving with the wind, which adds 0.045 *
            // intensita along it and a slight lift; otherwise horizontal speed is scaled by 1 -
            // 0.05 * intensita, with a slight sink. This branch runs at any intensity above 0.03,
            // not only in gusts, and the velocity branches don't check ventoAtmosfericoAttivo.
            double dot = moto.x * dir.x + moto.z * dir.z;
            if (dot > 0.0D) {
                player.setDeltaMovement(
                    moto.x + dir.x * intensita * 0.045D,
                    moto.y + 0.007D * intensita,
                    moto.z + dir.z * intensita * 0.045D
                );
            } else {
                player.setDeltaMovement(
                    moto.x * (1.0D - intensita * 0.05D),
                    moto.y - 0.003D * intensita,
                    moto.z * (1.0D - intensita * 0.05D)
                );
            }
        } else if (!player.isSpectator() && !player.getAbilities().flying && inRaffica && !player.isInWater() && !player.isPassenger()) {
            // On the ground, only sprinting players in a strong gust are affected, out of water
            // and not riding; vertical motion is left unchanged.
            double dot = moto.x * dir.x + moto.z * dir.z;
            if (player.isSprinting()) {
                if (dot > 0.0D) {
                    player.setDeltaMovement(moto.x + dir.x * intensita * 0.025D, moto.y, moto.z + dir.z * intensita * 0.025D);
                } else {
                    player.setDeltaMovement(moto.x * (1.0D - intensita * 0.035D), moto.y, moto.z * (1.0D - intensita * 0.035D));
                }
            }
        }

        // 3. EFFETTI VISIVI (particelle dinamiche)
        if (inRaffica && TerraRealisConfig.get().ventoAtmosfericoAttivo) {
            eseguiVisualiRaffica(player, level, dir, intensita);
        }
    }

    private static void eseguiVisualiRaffica(LocalPlayer player, Level level, Vec3 dir, double intensita) {
        // The level's random source drives both the gating rolls and the spawn positions.
        RandomSource rnd = level.getRandom();

        // Le particelle appaiono con probabilita' pari all'intensita' degli effetti ambientali configurata
        if (rnd.nextFloat() >= TerraRealisConfig.get().intensitaEffettiAmbientali) return;

        // A. SCIA DI POLVERE (Small Gust: mulinelli d'aria piccoli)
        if (rnd.nextFloat() < 0.65F) {
            // Dust spawns 4 to 12 blocks upwind, jittered ±3 on x and z and 0.8 to 2.8 above the
            // feet, then drifts downwind; for example, at intensita 0.2 the speed factor is 0.4 +
            // 0.18 = 0.58.
            double offsetFronte = 4.0D + rnd.nextDouble() * 8.0D;
            double spawnX = player.getX() - dir.x * offsetFronte + (rnd.nextDouble() - 0.5D) * 6.0D;
            double spawnY = player.getY() + 0.8D + rnd.nextDouble() * 2.0D;
            double spawnZ = player.getZ() - dir.z * offsetFronte + (rnd.nextDouble() - 0.5D) * 6.0D;

            level.addParticle(
                ParticleTypes.SMALL_GUST,
                spawnX, spawnY, spawnZ,
                dir.x * (0.4D + intensita * 0.9D), 0.0D, dir.z * (0.4D + intensita * 0.9D)
            );
        }

        // B. FOGLIE VELOCI E DIREZIONALI (Cherry Leaves) vicino a blocchi di foglie
        if (rnd.nextFloat() < 0.40F) {
            BlockPos ppos = player.blockPosition();
            // The probe picks one random block at -8..8 on x and z and -1..9 on y; leaves appear
            // only when that block is foliage, so dense canopies emit more often.
            int cx = ppos.getX() + rnd.nextInt(17) - 8;
            int cy = ppos.getY() + rnd.nextInt(11) - 1;
            int cz = ppos.getZ() + rnd.nextInt(17) - 8;
            BlockPos leavesPos = new BlockPos(cx, cy, cz);

            if (level.getBlockState(leavesPos).is(BlockTags.LEAVES)) {
                for (int f = 0; f < 2; f++) {
                    level.addParticle(
                        ParticleTypes.CHERRY_LEAVES,
                        leavesPos.getX() + rnd.nextDouble(),
                        leavesPos.getY() + rnd.nextDouble() * 0.5D,
                        leavesPos.getZ() + rnd.nextDouble(),
                        dir.x * (0.25D + intensita * 0.4D), -0.03D, dir.z * (0.25D + intensita * 0.4D)
                    );
                }
            }
        }

        // C. NEVE sospinta dal vento sui climi freddi
        BlockPos playerPos = player.blockPosition();
        // Snow skips the dust and leaf rolls and needs only rain and a biome cold enough to snow
        // at the player. It spawns 6 blocks upwind with ±4 jitter and 0 to 4 above the feet.
        if (level.isRaining() && level.getBiome(playerPos).value().coldEnoughToSnow(playerPos, level.getSeaLevel())) {
            double nx = player.getX() - dir.x * 6.0D + (rnd.nextDouble() - 0.5D) * 8.0D;
            double ny = player.getY() + rnd.nextDouble() * 4.0D;
            double nz = player.getZ() - dir.z * 6.0D + (rnd.nextDouble() - 0.5D) * 8.0D;

            level.addParticle(
                ParticleTypes.SNOWFLAKE,
                nx, ny, nz,
                dir.x * (0.5D + intensita * 0.8D), -0.05D, dir.z * (0.5D + intensita * 0.8D)
            );
        }
    }
}
