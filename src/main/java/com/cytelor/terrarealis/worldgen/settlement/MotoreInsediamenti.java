/*
 * Defines registry keys for four settlement structures and their structure sets, and a site test
 * for each settlement scale. The test converts block Y to a relative height through
 * MotoreOrografico and checks it against the scale's inclusive band. Only then does it read the
 * local slope in degrees from the level. For scales that need the sea, it also caps relative
 * height at 6. inizializza only writes a log line.
 */
package com.cytelor.terrarealis.worldgen.settlement;

import com.cytelor.terrarealis.worldgen.orography.MotoreOrografico;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MotoreInsediamenti {
    public static final String MOD_ID = "terra_realis";
    public static final Logger PRAECO = LoggerFactory.getLogger("terra_realis_settlement");

    /**
     * Keys are built when the class loads, under the terra_realis namespace. COASTAL_PORT uses the
     * path merchant_galleon, so data files must use that path.
     */
    public static final ResourceKey<Structure> RURAL_HOMESTEAD = creaChiaveStruttura("rural_homestead");
    public static final ResourceKey<StructureSet> SET_RURAL_HOMESTEADS = creaChiaveSet("rural_homesteads");

    public static final ResourceKey<Structure> AGRICULTURAL_VILLAGE = creaChiaveStruttura("agricultural_village");
    public static final ResourceKey<StructureSet> SET_AGRICULTURAL_VILLAGES = creaChiaveSet("agricultural_villages");

    public static final ResourceKey<Structure> COASTAL_PORT = creaChiaveStruttura("merchant_galleon");
    public static final ResourceKey<StructureSet> SET_COASTAL_PORTS = creaChiaveSet("merchant_galleons");

    public static final ResourceKey<Structure> HISTORIC_METROPOLIS = creaChiaveStruttura("historic_metropolis");
    public static final ResourceKey<StructureSet> SET_HISTORIC_METROPOLISES = creaChiaveSet("historic_metropolises");

    /**
     * Each scale sets the steepest slope allowed in degrees, an inclusive band of relative height,
     * and whether the site must be next to the sea.
     */
    public enum ScalaInsediamento {
        CASOLARE_RURALE(15.0, 5, 60, false),
        VILLAGGIO_AGRICOLO(10.0, 2, 35, false),
        /**
         * The band reaches 8, but the sea-adjacency cap in validaSitoInsediamento stops at 6, so 6
         * is the highest height that passes.
         */
        CITTA_PORTUALE(8.0, 0, 8, true),
        METROPOLI_STORICA(4.0, 3, 25, false);

        private final double maxPendenzaGradi;
        private final int minZRel;
        private final int maxZRel;
        private final boolean richiedeAdiacenzaMare;

        ScalaInsediamento(double maxPendenzaGradi, int minZRel, int maxZRel, boolean richiedeAdiacenzaMare) {
            this.maxPendenzaGradi = maxPendenzaGradi;
            this.minZRel = minZRel;
            this.maxZRel = maxZRel;
            this.richiedeAdiacenzaMare = richiedeAdiacenzaMare;
        }

        public double getMaxPendenzaGradi() {
            return maxPendenzaGradi;
        }

        public int getMinZRel() {
            return minZRel;
        }

        public int getMaxZRel() {
            return maxZRel;
        }

        public boolean isRichiedeAdiacenzaMare() {
            return richiedeAdiacenzaMare;
        }
    }

    /**
     * Example: METROPOLI_STORICA at relative height 10 passes with a slope of 3.5 degrees and
     * fails with 5 degrees; at height 2 it fails before the slope is read.
     */
    public static boolean validaSitoInsediamento(LevelAccessor level, BlockPos pos, ScalaInsediamento scala) {
        int zRel = MotoreOrografico.toRelativeHeight(pos.getY());

        if (zRel < scala.getMinZRel() || zRel > scala.getMaxZRel()) return false;

        double pendenza = MotoreOrografico.calcolaPendenzaGradi(level, pos);
        if (pendenza > scala.getMaxPendenzaGradi()) return false;

        // Sea adjacency is judged by relative height alone; no water blocks are looked up here.
        if (scala.isRichiedeAdiacenzaMare() && zRel > 6) return false;

        return true;
    }

    private static ResourceKey<Structure> creaChiaveStruttura(String nome) {
        return ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath(MOD_ID, nome));
    }

    private static ResourceKey<StructureSet> creaChiaveSet(String nome) {
        return ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath(MOD_ID, nome));
    }

    /**
     * Only logs; the keys above are already built when the class loads.
     */
    public static void inizializza() {
        PRAECO.info("[Motore Insediamenti] Inizializzazione gerarchia antropica (Casolari -> Villaggi -> Citta -> Metropoli)...");
    }

    private MotoreInsediamenti() {
    }
}
