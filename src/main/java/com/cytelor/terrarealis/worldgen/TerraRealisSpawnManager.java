/*
 * Moves the overworld's shared spawn, and players who respawn in the overworld, onto low, level
 * ground. A position counts as habitable only if it passes isPosizioneAbitabile. When it fails,
 * trovaPianuraAbitabile scans outward in square rings for a surface point that passes. Otherwise
 * it falls back to the surface at the starting column. The world spawn is rewritten with the
 * result, while a player is teleported only when the result really passes the test.
 */
package com.cytelor.terrarealis.worldgen;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;

/**
 * Gestione Ancoraggio di Spawn e Respawn verso Pianure/Colline Abitabili.
 */
public final class TerraRealisSpawnManager {

    /**
     * Three hooks are registered: overworld load, server start and player respawn. The first two
     * run the same check, so the spawn may be validated twice. The second run changes nothing once
     * the spawn is already habitable.
     */
    public static void registra() {
        // Validazione della posizione di respawn del Mondo (spawn condiviso)
        ServerLevelEvents.LOAD.register((server, level) -> {
            if (level.dimension().equals(Level.OVERWORLD)) {
                assicuraSpawnMondo(level);
            }
        });
        // A new world chooses its first spawn after the levels load: anchor it once the server runs.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> assicuraSpawnMondo(server.overworld()));

        // Validazione del punto di rinascita individuale del giocatore
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (newPlayer.level().dimension().equals(Level.OVERWORLD)) {
                validaPosizioneGiocatore(newPlayer);
            }
        });
    }

    public static void assicuraSpawnMondo(ServerLevel overworld) {
        BlockPos spawnAttuale = overworld.getRespawnData().pos();
        
        if (!isPosizioneAbitabile(overworld, spawnAttuale)) {
            // The search uses a radius of 300 blocks. The result is not rechecked here, so if no
            // ring yields a habitable point, the spawn moves to the surface of the original X/Z
            // column.
            BlockPos puntoSicuro = trovaPianuraAbitabile(overworld, spawnAttuale.getX(), spawnAttuale.getZ(), 300);
            if (puntoSicuro != null) {
                overworld.setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, puntoSicuro, 0.0F, 0.0F));
            }
        }
    }

    public static void validaPosizioneGiocatore(ServerPlayer player) {
        ServerLevel level = player.level();
        BlockPos pos = player.blockPosition();

        if (!isPosizioneAbitabile(level, pos)) {
            BlockPos puntoSicuro = trovaPianuraAbitabile(level, pos.getX(), pos.getZ(), 200);
            // This recheck stops a teleport to the fallback surface point when the search found
            // nothing habitable.
            if (puntoSicuro != null && isPosizioneAbitabile(level, puntoSicuro)) {
                player.teleportTo(puntoSicuro.getX() + 0.5, puntoSicuro.getY(), puntoSicuro.getZ() + 0.5);
            }
        }
    }

    /**
     * Requires feet Y between 63 and 88 inclusive, and a solid block below that is not lava, water
     * or powder snow. The feet and head blocks must both be air. Finally, eight sampled columns
     * must have surfaces within 2 blocks of Y. For example, at Y 70 a neighbour surface of 73
     * differs by 3 and fails.
     */
    public static boolean isPosizioneAbitabile(ServerLevel level, BlockPos pos) {
        int y = pos.getY();
        if (y < 63 || y > 88) {
            return false;
        }

        BlockState sotto = level.getBlockState(pos.below());
        if (!sotto.isSolid() || sotto.is(Blocks.LAVA) || sotto.is(Blocks.WATER) || sotto.is(Blocks.POWDER_SNOW)) {
            return false;
        }

        if (!level.getBlockState(pos).isAir() || !level.getBlockState(pos.above()).isAir()) {
            return false;
        }

        // Il terreno circostante non deve discostarsi di oltre 2 blocchi
        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                if (dx == 0 && dz == 0) continue;
                int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX() + dx, pos.getZ() + dz);
                if (Math.abs(surfaceY - y) > 2) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Ring r checks grid points spaced 16 blocks apart on the border of the square with half-side
     * r. At r=0 only the centre is checked. With raggioMax 300 the rings reach r=288. The surface
     * Y from the heightmap is the first free block above the ground, so the candidate is a feet
     * position. The first habitable candidate found is returned.
     */
    public static BlockPos trovaPianuraAbitabile(ServerLevel level, int centroX, int centroZ, int raggioMax) {
        int passo = 16;
        // Ricerca ad anelli quadrati crescenti; in mancanza di risultati torna la superficie al centro
        for (int r = 0; r <= raggioMax; r += passo) {
            for (int x = -r; x <= r; x += passo) {
                for (int z = -r; z <= r; z += passo) {
                    if (Math.abs(x) == r || Math.abs(z) == r) {
                        int targetX = centroX + x;
                        int targetZ = centroZ + z;
                        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetX, targetZ);
                        BlockPos cand = new BlockPos(targetX, surfaceY, targetZ);
                        if (isPosizioneAbitabile(level, cand)) {
                            return cand;
                        }
                    }
                }
            }
        }
        // Returned even though this point is not habitable, so the method never returns null.
        int defaultY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, centroX, centroZ);
        return new BlockPos(centroX, defaultY, centroZ);
    }

    private TerraRealisSpawnManager() {
    }
}
