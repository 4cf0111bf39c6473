package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.worldgen.biotic.MotoreBiotico;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Effetti visivi lato client a ogni tick: aggiornamento delle luci dinamiche
 * e particelle di lucciole vicino al giocatore.
 */
public final class TerraRealisVisualAtmosphere {
    private TerraRealisVisualAtmosphere() {}

    public static void registra() {
        ClientTickEvents.END_CLIENT_TICK.register(TerraRealisVisualAtmosphere::aggiornaClient);
    }

    private static void aggiornaClient(Minecraft client) {
        // Lighting updates every tick, before the player, level and pause checks, so it also runs
        // when there is no level and while paused.
        TerraRealisDynamicLighting.aggiorna(client);

        // Atmosfera: salta se non in gioco o in pausa.
        if (client.player == null || client.level == null) return;
        if (client.isPaused()) return;

        aggiornaLuccioleNotturne(client);
    }

    /** Lucciole attorno al giocatore quando si trova in un habitat adatto;
     *  la frequenza segue un terzo dell'intensità degli effetti ambientali. */
    private static void aggiornaLuccioleNotturne(Minecraft client) {
        RandomSource rnd = client.level.getRandom();
        // Chance per tick is a third of the intensity: 1.0 gives about 33%, 0.5 about 17%, and 0
        // never spawns, since nextFloat is never below 0.
        float spawnChance = TerraRealisConfig.get().intensitaEffettiAmbientali / 3.0F;
        if (rnd.nextFloat() >= spawnChance) return;

        BlockPos playerPos = client.player.blockPosition();
        if (!MotoreBiotico.isHabitatLucciole(client.level, playerPos)) return;

        // Spread is up to 12 blocks either side of the player on X and Z.
        double rx = playerPos.getX() + (rnd.nextDouble() - 0.5) * 24.0;
        double rz = playerPos.getZ() + (rnd.nextDouble() - 0.5) * 24.0;
        int groundY = client.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(rx), Mth.floor(rz));
        // Skips columns with no ground above the world's minimum height.
        if (groundY <= client.level.getMinY()) return;
        // Ground more than 8 blocks above or below the player is skipped, so particles stay near
        // the player's level.
        if (Math.abs(groundY - playerPos.getY()) > 8) return;

        // The particle spawns 0.4 to 1.6 blocks above the ground, drifting slowly.
        double ry = groundY + 0.4 + rnd.nextDouble() * 1.2;
        double vx = (rnd.nextDouble() - 0.5) * 0.02;
        double vy = (rnd.nextDouble() - 0.5) * 0.01;
        double vz = (rnd.nextDouble() - 0.5) * 0.02;
        client.level.addParticle(ParticleTypes.GLOW, rx, ry, rz, vx, vy, vz);
    }
}
