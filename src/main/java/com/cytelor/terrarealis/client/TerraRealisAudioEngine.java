package com.cytelor.terrarealis.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Scheduler del motore audio ambientale lato CLIENTE.
 * Riproduce eco di caverna, scrosci d'acqua corrente e vento d'alta quota.
 */
public final class TerraRealisAudioEngine {

    private static int tickCounter = 0;

    private TerraRealisAudioEngine() {}

    public static void registra() {
        ClientTickEvents.END_CLIENT_TICK.register(TerraRealisAudioEngine::aggiornaAcustica);
    }

    private static void aggiornaAcustica(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.level == null) return;

        // The counter advances only while a player is present. At 20 ticks per second the
        // intervals are 4 s (cave), 2 s (water) and 3 s (wind).
        tickCounter++;
        Level level = client.level;
        BlockPos playerPos = player.blockPosition();

        // 1. ECO DI CAVERNA
        // Se siamo sotto y 50 e non vediamo il cielo, le goccioline d'acqua "suonano" con eco cupo
        if (tickCounter % 80 == 0) {
            gestisciEcoCaverna(player, level, playerPos);
        }

        // 2. GORGOGLIO ACQUATICO AMBIENTALE
        // Ascolta i flussi d'acqua corrente nei dintorni (cascate nascoste)
        if (tickCounter % 40 == 0) {
            gestisciAcusticaFluidi(player, level, playerPos);
        }

        // 3. VENTOSITÀ AD ALTE QUOTE (Alpine Wind Hum)
        // Se siamo oltre la quota 115 (vetta montana), simula il sibilo sottile dell'aria rarefatta
        if (tickCounter % 60 == 0) {
            gestisciVentoAlpino(player, level, playerPos);
        }
    }

    private static void gestisciEcoCaverna(LocalPlayer player, Level level, BlockPos playerPos) {
        // A. Attivo solo sotto y 50 e senza vista del cielo
        if (level.canSeeSky(playerPos) || player.getY() >= 50.0D) return;

        // Conta le pareti solide a 4 blocchi (2 sotto) nelle sei direzioni
        int muriPietra = 0;
        // There are six probes: four horizontal at 4 blocks, one 4 above and one 2 below. At least
        // 4 must be solid.
        BlockPos[] bordi = new BlockPos[]{
            playerPos.north(4), playerPos.south(4),
            playerPos.east(4), playerPos.west(4),
            playerPos.above(4), playerPos.below(2)
        };
        for (BlockPos b : bordi) {
            if (level.getBlockState(b).isSolid()) muriPietra++;
        }

        // B. Se siamo confinati (almeno 4 pareti solide): gocciolio con probabilita' 0.35
        if (muriPietra >= 4 && player.getRandom().nextFloat() < 0.35F) {
            float pitch = 0.6F + player.getRandom().nextFloat() * 0.4F;
            level.playLocalSound(
                player.getX(), player.getY(), player.getZ(),
                SoundEvents.POINTED_DRIPSTONE_DRIP_WATER_INTO_CAULDRON,
                SoundSource.AMBIENT,
                0.4F, pitch, false
            );
        }
    }

    private static void gestisciAcusticaFluidi(LocalPlayer player, Level level, BlockPos playerPos) {
        // A. Scansiona a griglia l'area circostante cercando acqua corrente
        int r = 8;
        // Step 3 from -8 visits x and z at -8, -5, -2, 1, 4, 7 and y at -4..4 in steps of 2, which
        // is 180 block reads per scan.
        for (int dx = -r; dx <= r; dx += 3) {
            for (int dz = -r; dz <= r; dz += 3) {
                for (int dy = -4; dy <= 4; dy += 2) {
                    BlockPos p = playerPos.offset(dx, dy, dz);
                    BlockState bs = level.getBlockState(p);
                    // Only flowing water with air or water beneath counts as falling; source
                    // blocks are ignored.
                    if (bs.is(Blocks.WATER) && !bs.getFluidState().isSource()) {
                        // B. Se l'acqua corrente cade (aria o acqua sotto), riproduce lo scroscio con volume in base alla distanza
                        BlockState sotto = level.getBlockState(p.below());
                        if (sotto.isAir() || sotto.is(Blocks.WATER)) {
                            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                            // Example: distance 4 gives (1 - 0.5) * 0.75 = 0.375. From distance
                            // 7.2 onward the floor applies, giving 0.075.
                            float vol = Math.max(0.1F, 1.0F - (dist / r)) * 0.75F;

                            level.playLocalSound(
                                p.getX() + 0.5D, p.getY() + 0.5D, p.getZ() + 0.5D,
                                SoundEvents.WATER_AMBIENT,
                                SoundSource.AMBIENT,
                                vol, 0.85F, false
                            );
                            // The first match in scan order wins, so there is at most one splash
                            // sound per scan.
                            return; // Termina scan per evitare sovrapposizioni
                        }
                    }
                }
            }
        }
    }

    private static void gestisciVentoAlpino(LocalPlayer player, Level level, BlockPos playerPos) {
        // A. Monitora la quota alpina (y > 115)
        if (player.getY() > 115.0D && level.canSeeSky(playerPos)) {
            // Intensity rises linearly from 0 at y 115 to 1 at y 215. At y 165 it is 0.5, giving a
            // 0.25 chance per check and volume 0.175.
            float intensita = (float) Math.min(1.0D, (player.getY() - 115.0D) / 100.0D);

            // B. Emette sibili sottili usando il suono delle elitre
            if (player.getRandom().nextFloat() < (intensita * 0.50F)) {
                level.playLocalSound(
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ELYTRA_FLYING,
                    SoundSource.AMBIENT,
                    intensita * 0.35F, 1.4F, false
                );
            }
        }
    }
}
