/*
 * Spawns client-side particles on moving water near the player at the end of each client tick.
 * Each tick it samples random positions and keeps only loaded water blocks with air above. For
 * each kept block it asks TerraRealisHydrodynamics for the current there. A downward current
 * produces splashes; a horizontal one produces a short bubble trail and sometimes foam. Nothing
 * runs while the game is paused, without a player or level, or when idrodinamicaAttiva is off.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.worldgen.hydrology.TerraRealisHydrodynamics;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class TerraRealisCurrentVisualsClient {

    private TerraRealisCurrentVisualsClient() {}

    public static void registra() {
        ClientTickEvents.END_CLIENT_TICK.register(TerraRealisCurrentVisualsClient::aggiornaVisualiCorrenti);
    }

    private static void aggiornaVisualiCorrenti(Minecraft client) {
        LocalPlayer player = client.player;
        TerraRealisConfig config = TerraRealisConfig.get();
        if (player == null || client.level == null || client.isPaused() || !config.idrodinamicaAttiva) return;
        // Both scales are clamped to 0..2, with 1 as the fallback for NaN or infinity; if either
        // is 0, the tick is skipped.
        double intensita = Float.isFinite(config.intensitaEffettiAmbientali) ? Math.max(0, Math.min(2, config.intensitaEffettiAmbientali)) : 1;
        double scalaParticelle = Float.isFinite(config.moltiplicatoreCorrente) ? Math.max(0, Math.min(2, config.moltiplicatoreCorrente)) : 1;
        if (intensita == 0 || scalaParticelle == 0) return;

        Level level = client.level;
        BlockPos playerPos = player.blockPosition();
        RandomSource rnd = level.getRandom();

        // Intensity 0.5 gives ceil(4.0) = 4 samples, 1.0 gives 8, and 2.0 reaches the cap of 16.
        int campioni = Math.min(16, (int) Math.ceil(8 * intensita));
        for (int i = 0; i < campioni; i++) {
            // Samples fall in a horizontal ring 2 to 24 blocks from the player and up to 6 blocks
            // above or below; the int cast rounds each offset toward zero.
            double dist = 2.0 + rnd.nextDouble() * 22.0;

            double ang = rnd.nextDouble() * Math.PI * 2.0;
            int px = playerPos.getX() + (int) (Math.cos(ang) * dist);
            int pz = playerPos.getZ() + (int) (Math.sin(ang) * dist);
            int py = playerPos.getY() + rnd.nextInt(13) - 6;
            BlockPos bpos = new BlockPos(px, py, pz);

            if (!level.hasChunkAt(bpos)) continue;

            FluidState fluid = level.getFluidState(bpos);
            if (!fluid.is(FluidTags.WATER)) continue;
            // Solo superficie (aria sopra)
            if (!level.getBlockState(bpos.above()).isAir()) continue;

            TerraRealisHydrodynamics.VettoreCorrente corrente = TerraRealisHydrodynamics.calcolaCorrenteUniversale(level, bpos);
            if (!corrente.attiva || corrente.velocita < 0.01) continue;

            Vec3 dir = corrente.direzione;
            double vel = corrente.velocita * scalaParticelle;
            // Adding the fluid height within the block places the particles at the visible surface
            // rather than at the block's base.
            double surfaceY = bpos.getY() + fluid.getHeight(level, bpos);

            // Only a clearly downward current (y below -0.15) counts as a drop; anything flatter
            // is treated as surface flow.
            if (dir.y < -0.15) {
                // Getto verso il basso (cascatelle) -> schizzi
                if (rnd.nextFloat() < 0.4f) {
                    level.addParticle(ParticleTypes.SPLASH,
                            bpos.getX() + rnd.nextDouble(), surfaceY + 0.05, bpos.getZ() + rnd.nextDouble(),
                            dir.x * 0.1, 0.12, dir.z * 0.1);
                }
            } else if (rnd.nextFloat() < 0.35f) {
                // Moto superficiale orizzontale: una scia di bolle avanza lentamente lungo la corrente.
                double startX = bpos.getX() + rnd.nextDouble();
                double startZ = bpos.getZ() + rnd.nextDouble();
                double spacing = 0.25;
                // The three bubbles sit at 0, 0.25 and 0.5 times the direction vector from the
                // start point, and all drift at half the scaled speed.
                for (int bubble = 0; bubble < 3; bubble++) {
                    double bubbleX = startX + dir.x * (bubble * spacing);
                    double bubbleZ = startZ + dir.z * (bubble * spacing);
                    level.addParticle(ParticleTypes.BUBBLE,
                            bubbleX, surfaceY - 0.02, bubbleZ,
                            dir.x * vel * 0.5, 0.01, dir.z * vel * 0.5);
                }
                // Schiuma solo su correnti robuste
                if (vel > 0.08 && rnd.nextFloat() < 0.5f) {
                    // Reached only when the scaled speed exceeds 0.08 and the 50% roll succeeds.
                    // For example, velocita 0.06 with moltiplicatoreCorrente 1.5 gives 0.09, which
                    // qualifies.
                    level.addParticle(ParticleTypes.SPLASH,
                            startX, surfaceY + 0.02, startZ,
                            dir.x * 0.08, 0.04, dir.z * 0.08);
                }
            }
        }
    }
}
