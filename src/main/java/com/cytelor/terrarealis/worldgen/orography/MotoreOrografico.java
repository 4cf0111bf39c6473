/*
 * Converts between absolute Y and height relative to a fixed datum of 63, sorts heights into named
 * FasciaIpsografica bands, and estimates ground slope in degrees from the
 * MOTION_BLOCKING_NO_LEAVES heightmap. All members are static helpers with no shared state apart
 * from the datum.
 */
package com.cytelor.terrarealis.worldgen.orography;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class MotoreOrografico {

    /**
     * Relative height 0 is y 63, and isEmerso counts y 63 itself as emerged.
     */
    public static final int SEA_LEVEL_DATUM = 63;

    /**
     * Bands are inclusive on both ends and run contiguously from relative −64 to 250. getFascia
     * tests them in declaration order.
     */
    public enum FasciaIpsografica {
        FOSSA_ABISSALE("Fossa Abissale Oceanica", -64, -28),
        PIANURA_ABISSALE("Pianura Abissale", -27, -16),
        PIATTAFORMA_CONTINENTALE("Piattaforma Continentale e Costa Sommersa", -15, -1),
        LITORALE_COSTIERO("Linea di Costa e Spiagge", 0, 4),
        PIANURA_BASSA("Pianura Alluvionale Bassa", 5, 25),
        COLLINA("Rilievo Collinare e Altopiano", 26, 65),
        CATENA_ALPINA("Catena Montuosa Alpina", 66, 125),
        VETTA_ESTREMA("Vetta Glaciale e Guglia Estrema", 126, 250);

        private final String nome;
        private final int minZRel;
        private final int maxZRel;

        FasciaIpsografica(String nome, int minZRel, int maxZRel) {
            this.nome = nome;
            this.minZRel = minZRel;
            this.maxZRel = maxZRel;
        }

        public String getNome() {
            return nome;
        }

        public int getMinZRel() {
            return minZRel;
        }

        public int getMaxZRel() {
            return maxZRel;
        }

        public boolean contieneQuotaRelativa(int zRel) {
            return zRel >= minZRel && zRel <= maxZRel;
        }
    }

    public static int toRelativeHeight(int y) {
        return y - SEA_LEVEL_DATUM;
    }

    public static int toAbsoluteY(int zRel) {
        return zRel + SEA_LEVEL_DATUM;
    }

    public static boolean isSommerso(int y) {
        return y < SEA_LEVEL_DATUM;
    }

    public static boolean isEmerso(int y) {
        return y >= SEA_LEVEL_DATUM;
    }

    /**
     * Heights outside every band fall back by sign. For example, y 400 gives relative 337 and
     * VETTA_ESTREMA, and y −100 gives −163 and FOSSA_ABISSALE.
     */
    public static FasciaIpsografica getFascia(int y) {
        int zRel = toRelativeHeight(y);
        for (FasciaIpsografica f : FasciaIpsografica.values()) {
            if (f.contieneQuotaRelativa(zRel)) {
                return f;
            }
        }
        return zRel < 0 ? FasciaIpsografica.FOSSA_ABISSALE : FasciaIpsografica.VETTA_ESTREMA;
    }

    /**
     * Takes the largest absolute height difference among the eight neighbours two blocks away
     * (diagonals included), divides it by the fixed radius 2 and converts the arctangent to
     * degrees. A difference of 3 gives atan(1.5) ≈ 56.3°, and flat ground gives 0.
     */
    public static double calcolaPendenzaGradi(LevelAccessor level, BlockPos pos) {
        int centroY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());

        double maxDeltaY = 0.0;
        double raggio = 2.0;

        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                if (dx == 0 && dz == 0) continue;

                int viciniY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX() + dx, pos.getZ() + dz);
                double delta = Math.abs(viciniY - centroY);
                if (delta > maxDeltaY) {
                    maxDeltaY = delta;
                }
            }
        }

        double tanTheta = maxDeltaY / raggio;
        return Math.toDegrees(Math.atan(tanTheta));
    }

    /**
     * The threshold is inclusive, so a slope exactly equal to maxGradiPendenza counts as flat.
     */
    public static boolean isTerrenoPianeggiante(LevelAccessor level, BlockPos pos, double maxGradiPendenza) {
        return calcolaPendenzaGradi(level, pos) <= maxGradiPendenza;
    }

    public static void inizializza() {
    }

    private MotoreOrografico() {
    }
}
