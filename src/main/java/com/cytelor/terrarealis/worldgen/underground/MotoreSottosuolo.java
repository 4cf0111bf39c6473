package com.cytelor.terrarealis.worldgen.underground;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MotoreSottosuolo {
    public static final Logger PRAECO = LoggerFactory.getLogger("terra_realis_underground");

    private MotoreSottosuolo() {
    }

    public static void inizializza() {
        // Deliberatamente non rimuoviamo i boss già presenti nel mondo salvato:
        // potrebbero essere stati evocati dal giocatore o appartenere a un mondo esistente.
        PRAECO.info("[Motore Sottosuolo] Filtro spawn naturale attivo; boss salvati o evocati dal giocatore preservati.");
    }

    /**
     * Natural boss spawns are allowed only deep underground in full darkness.
     */
    public static boolean consenteBossNaturale(ServerLevelAccessor mondo, BlockPos posizione) {
        // All three must hold: Y at or below -20, no sky view, raw light exactly 0; Y -19 or light
        // 1 refuses.
        return posizione.getY() <= -20 && !mondo.canSeeSky(posizione) && mondo.getMaxLocalRawBrightness(posizione) == 0;
    }
}
