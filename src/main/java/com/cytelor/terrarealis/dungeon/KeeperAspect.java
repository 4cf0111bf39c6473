package com.cytelor.terrarealis.dungeon;

import java.util.Locale;

/**
 * Los tres aspectos de los Guardianes; cada uno define la zona que alcanza su golpe.
 */
public enum KeeperAspect {
    STONE,
    EMBER,
    TIDE;

    /** Aspecto por indice, con envoltura modular (admite negativos). */
    public static KeeperAspect fromId(int id) {
        // floorMod keeps the index in 0..2 for any int. For example -1 gives TIDE and 4 gives
        // EMBER.
        return values()[Math.floorMod(id, values().length)];
    }

    /** Aspecto derivado de un hash de 64 bits, plegando sus dos mitades. */
    public static KeeperAspect forSalt(long salt) {
        // The XOR folds the high 32 bits into the low ones, so both halves affect the aspect.
        return fromId((int) (salt ^ (salt >>> 32)));
    }

    /** Clave en minusculas para ids y traducciones. */
    public String key() {
        // Renaming a constant changes the relic registry id and its translation key.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * ¿El desplazamiento (dx, dy, dz) queda dentro de la zona de golpe de este aspecto con el
     * alcance dado?
     */
    public boolean hits(double dx, double dy, double dz, double reach) {
        // All bounds are strict. STONE's vertical band is asymmetric, from -0.8 to 0.7.
        return switch (this) {
            // Piedra: circulo horizontal en una franja vertical estrecha
            case STONE -> dx * dx + dz * dz < reach * reach && dy < 0.7 && dy > -0.8;
            // Brasa: circulo horizontal con margen vertical amplio
            case EMBER -> dx * dx + dz * dz < reach * reach && Math.abs(dy) < 2.5;
            // Marea: cruz de dos brazos de 1.1 de semiancho dentro del cuadrado de alcance
            case TIDE -> Math.abs(dy) < 2.5 && Math.abs(dx) < reach && Math.abs(dz) < reach
                    && (Math.abs(dx) < 1.1 || Math.abs(dz) < 1.1);
        };
    }
}
