package com.cytelor.terrarealis.worldgen;

import com.cytelor.terrarealis.worldgen.physics.TerraRealisGeologicalPhysics;
import com.cytelor.terrarealis.worldgen.thermal.FrozenThermodynamics;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fisica geologica tramite eventi server-side (tick del livello):
 * crollo casuale di materiali granulari sospesi vicino ai giocatori.
 */
public final class TerraRealisGeomechanics {

    /**
     * Each call adds another tick listener, so calling this twice doubles the collapse rolls per
     * second.
     */
    public static void registra() {
        // Registra la simulazione termica
        FrozenThermodynamics.register();
        
        ServerTickEvents.END_LEVEL_TICK.register(TerraRealisGeomechanics::eseguiTickGeomeccanica);
    }

    private static void eseguiTickGeomeccanica(ServerLevel level) {
        // Collapses happen only in the overworld, never in the mod's own dimensions.
        if (!level.dimension().equals(Level.OVERWORLD)) {
            return;
        }

        // Every player is checked together on ticks that are multiples of 20. At 15% per check,
        // that averages one attempt per player about every 6.7 seconds.
        long tempoMondo = level.getGameTime();

        // Controllo ogni secondo (20 tick).
        if (tempoMondo % 20L != 0L) {
            return;
        }

        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }

            BlockPos pos = player.blockPosition();

            // Probabilità del 15% di innescare una frana localizzata nel raggio 10.
            if (level.getRandom().nextFloat() < 0.15F) {
                gestisciCrolloSporgenze(level, pos);
            }
        }
    }

    /**
     * Identifica sorgenti termiche.
     */
    public static boolean isHeatSource(BlockState state) {
        // Only a positive wattage counts, so zero or negative sources are not heat sources.
        return FrozenThermodynamics.sourceWatts(state) > 0;
    }

    /**
     * The offsets are -10..10 on X and Z (nextInt(21) - 10) and -4..4 on Y (nextInt(9) - 4). At
     * most one block falls per call.
     */
    private static void gestisciCrolloSporgenze(ServerLevel level, BlockPos centro) {
        // Punto casuale entro 10 blocchi in orizzontale e 4 in verticale
        int cx = centro.getX() + level.getRandom().nextInt(21) - 10;
        int cz = centro.getZ() + level.getRandom().nextInt(21) - 10;
        int cy = centro.getY() + level.getRandom().nextInt(9) - 4;

        // The bound minY + 3 keeps p.below(3) inside the world. hasChunkAt avoids reading blocks
        // from a chunk that is not loaded.
        BlockPos p = new BlockPos(cx, cy, cz);

        // Limiti verticali del mondo e chunk caricato
        if (cy < level.getMinY() + 3 || cy >= level.getMaxY() || !level.hasChunkAt(p)) {
            return;
        }

        BlockState bs = level.getBlockState(p);

        if (TerraRealisGeologicalPhysics.isMaterialeGranulare(bs)) {
            // Verifica se il blocco ha perso supporti inferiori (spazio vuoto sotto di lui)
            boolean vuotoProfondo = level.getBlockState(p.below()).isAir() &&
                    level.getBlockState(p.below(2)).isAir() &&
                    level.getBlockState(p.below(3)).isAir();

            // All three blocks below must be air. Water or a single-block gap leaves the block in
            // place.
            if (vuotoProfondo) {
                // Trasforma il blocco fisso in caduta libera propulsa dalla gravità vanilla
                FallingBlockEntity.fall(level, p, bs);
                // A null player sends the sound to everyone nearby. The pitch of 0.8 makes it
                // lower than normal.
                level.playSound(null, p, SoundEvents.GRAVEL_FALL, SoundSource.BLOCKS, 1.0F, 0.8F);
                // Spawns 15 particles spread 0.4 / 0.2 / 0.4 around the block centre, at speed
                // 0.05.
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        p.getX() + 0.5, p.getY(), p.getZ() + 0.5,
                        15, 0.4, 0.2, 0.4, 0.05);
            }
        }
    }

    private TerraRealisGeomechanics() {
    }
}
