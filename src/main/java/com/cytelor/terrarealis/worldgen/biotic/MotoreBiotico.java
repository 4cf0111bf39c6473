package com.cytelor.terrarealis.worldgen.biotic;

import com.cytelor.terrarealis.worldgen.CuratorFaunae;
import com.cytelor.terrarealis.worldgen.orography.MotoreOrografico;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MOTORE BIOTICO: avvia il Curator Faunae e definisce l'habitat dei sciami di lucciole.
 */
public final class MotoreBiotico {

    public static final Logger PRAECO = LoggerFactory.getLogger("terra_realis_biotic");

    /**
     * Inizializza l'ecosistema biologico stratificato.
     */
    public static void inizializza() {
        PRAECO.info("[Motore Biotico] Attivazione ecosistema biologico e stratificazione faunistica...");
        
        // Immette la fauna nativa del Curator Faunae
        CuratorFaunae.insereFaunamNativam();
        
        PRAECO.info("[Motore Biotico] Ecosistema biologico attivo: biodiversita calibrata con quota e clima.");
    }

    /**
     * Verifica se un punto è adatto ai Sciami di Lucciole: solo nell'Overworld, di notte,
     * a quota relativa tra 1 e 35 e in biomi non abbastanza freddi da nevicare.
     */
    public static boolean isHabitatLucciole(Level level, BlockPos pos) {
        if (!level.dimension().equals(Level.OVERWORLD)) return false;

        // The clock is reduced to the time of day. Night covers 13000..23000 inclusive.
        long time = level.getOverworldClockTime() % 24000L;
        boolean isNotte = time >= 13_000L && time <= 23_000L;

        if (!isNotte) return false;

        // The relative height must lie between 1 and 35 inclusive.
        int zRel = MotoreOrografico.toRelativeHeight(pos.getY());
        if (zRel < 1 || zRel > 35) return false;

        boolean isFreddo = level.getBiome(pos).value().coldEnoughToSnow(pos, level.getSeaLevel());
        return !isFreddo;
    }

    private MotoreBiotico() {
    }
}
