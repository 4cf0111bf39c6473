package com.cytelor.terrarealis.worldgen;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;

/**
 * Inserisce la rinascita della fauna organica nei biomi ingegnerizzati. Questo servizio mappa la
 * vita basandosi sui climi e sugli elevati topografici.
 */
public final class CuratorFaunae {

    /** Aggrega i sei nervi di colonizzazione biologica. */
    public static void insereFaunamNativam() {
        // No two of these methods target the same biome, so their order does not affect the
        // result. Each addSpawn call appends a spawn entry, so a second call here would register
        // every entry again.
        popolaCulminaAlpinaEtMontes();
        // The numbers passed to addSpawn are weight, minimum group size and maximum group size.
        // Weights only compete with other entries of the same MobCategory in the same biome.
        popolaVallesFertilesEtColles();
        // Using only the mountain CREATURE entries as an example: 30+25+20+14+14+18 = 121, so
        // goats get about 30/121, roughly 25%, of those picks. Any spawns the biome already
        // defines dilute this share.
        popolaFjordosEtLitora();
        // Here DOLPHIN is WATER_CREATURE, while SALMON and COD are WATER_AMBIENT, so they draw
        // from separate pools.
        popolaRupesMaritimas();
        // GLOW_SQUID goes into UNDERGROUND_WATER_CREATURE, so it does not compete with the SQUID
        // weight.
        popolaProfundumOceanum();
        // CANYON_CALCARIUS gets both river entries plus armadillos, while FLUVIUS_SINUOSUS gets
        // only the river entries.
        popolaFluviosEtCanyones();
    }

    /** Fauna rupestre, capre e lupi sulle vette estreme dei montes. */
    public static void popolaCulminaAlpinaEtMontes() {
        // Capre delle montagne (Rupicapra) veloci saltatrici sulle rocce sospese.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.MONTES_ALTI, RegistrumBiomatum.CULMINA_ALPINA),
                MobCategory.CREATURE,
                EntityTypes.GOAT,
                30, 3, 6);

        // Greggi di lana fine brucanti l'erba rachitica del culmen.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.MONTES_ALTI, RegistrumBiomatum.CULMINA_ALPINA),
                MobCategory.CREATURE,
                EntityTypes.SHEEP,
                25, 4, 8);

        // Mandrie resistenti.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.MONTES_ALTI, RegistrumBiomatum.CULMINA_ALPINA),
                MobCategory.CREATURE,
                EntityTypes.COW,
                20, 3, 6);

        // Lupi predatori delle nevi arcticae.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.MONTES_ALTI, RegistrumBiomatum.CULMINA_ALPINA),
                MobCategory.CREATURE,
                EntityTypes.WOLF,
                14, 2, 5);

        // Volpi arcticae furtive con pelliccia spessa.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.MONTES_ALTI, RegistrumBiomatum.CULMINA_ALPINA),
                MobCategory.CREATURE,
                EntityTypes.FOX,
                14, 2, 4);

        // Fauna minuta su dorsi di cresta.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.MONTES_ALTI, RegistrumBiomatum.CULMINA_ALPINA),
                MobCategory.CREATURE,
                EntityTypes.RABBIT,
                18, 2, 5);
    }

    /** Fauna fertile e prati irrigati in valli alluvionali e colli etruschi. */
    public static void popolaVallesFertilesEtColles() {
        // Cavalli e ungulati in distesa nei prati di vallis.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.VALLIS_ALLUVIALIS, RegistrumBiomatum.COLLES_HETRUSCI),
                MobCategory.CREATURE,
                EntityTypes.HORSE,
                25, 4, 8);

        // Mandrie mansuete.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.VALLIS_ALLUVIALIS, RegistrumBiomatum.COLLES_HETRUSCI),
                MobCategory.CREATURE,
                EntityTypes.COW,
                30, 4, 10);

        // Greggi di campagna.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.VALLIS_ALLUVIALIS, RegistrumBiomatum.COLLES_HETRUSCI),
                MobCategory.CREATURE,
                EntityTypes.SHEEP,
                25, 4, 8);

        // Conigli dei campi.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.VALLIS_ALLUVIALIS, RegistrumBiomatum.COLLES_HETRUSCI),
                MobCategory.CREATURE,
                EntityTypes.RABBIT,
                20, 2, 5);

        // Pollame da corte colonico.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.VALLIS_ALLUVIALIS, RegistrumBiomatum.COLLES_HETRUSCI),
                MobCategory.CREATURE,
                EntityTypes.CHICKEN,
                20, 3, 7);

        // Maiali grassi da stalla.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.VALLIS_ALLUVIALIS, RegistrumBiomatum.COLLES_HETRUSCI),
                MobCategory.CREATURE,
                EntityTypes.PIG,
                18, 2, 5);
    }

    /** Fjordos gelati boreali e prossimi estuari oceani. */
    public static void popolaFjordosEtLitora() {
        // Delfini oceanici nelle baie ghiacciate.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.LITUS_FJORDENSE, RegistrumBiomatum.FJORDUS_GLACIALIS),
                MobCategory.WATER_CREATURE,
                EntityTypes.DOLPHIN,
                12, 2, 4);

        // Banchi di salmoni.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.LITUS_FJORDENSE, RegistrumBiomatum.FJORDUS_GLACIALIS),
                MobCategory.WATER_AMBIENT,
                EntityTypes.SALMON,
                30, 4, 12);

        // Merluzzi nordici.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.LITUS_FJORDENSE, RegistrumBiomatum.FJORDUS_GLACIALIS),
                MobCategory.WATER_AMBIENT,
                EntityTypes.COD,
                25, 4, 10);

        // Orsi polari rari.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.LITUS_FJORDENSE, RegistrumBiomatum.FJORDUS_GLACIALIS),
                MobCategory.CREATURE,
                EntityTypes.POLAR_BEAR,
                4, 1, 2);
    }

    /** Tartarughe e mandrie costiere sulle scogliere marittime. */
    public static void popolaRupesMaritimas() {
        // Tartarughe marine sulle rive rocciose.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.RUPES_MARITIMAE),
                MobCategory.CREATURE,
                EntityTypes.TURTLE,
                12, 2, 5);

        // Greggi delle balze.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.RUPES_MARITIMAE),
                MobCategory.CREATURE,
                EntityTypes.SHEEP,
                16, 4, 8);

        // Delfini costieri.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.RUPES_MARITIMAE),
                MobCategory.WATER_CREATURE,
                EntityTypes.DOLPHIN,
                8, 1, 3);
    }

    /** Fauna pelagica e delle tenebre negli abissi marini. */
    public static void popolaProfundumOceanum() {
        // Calamari abissali del Profundum.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.PROFUNDUM_OCEANUS),
                MobCategory.WATER_CREATURE,
                EntityTypes.SQUID,
                25, 2, 6);

        // Calamari bioluminescenti.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.PROFUNDUM_OCEANUS),
                MobCategory.UNDERGROUND_WATER_CREATURE,
                EntityTypes.GLOW_SQUID,
                15, 1, 4);

        // Pesci pelagici abissali.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.PROFUNDUM_OCEANUS),
                MobCategory.WATER_AMBIENT,
                EntityTypes.COD,
                35, 6, 18);
    }

    /** Rane e mammiferi delle acque interne e delle gole calcarie. */
    public static void popolaFluviosEtCanyones() {
        // Salmoni nei fiumi sinuosi.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.FLUVIUS_SINUOSUS, RegistrumBiomatum.CANYON_CALCARIUS),
                MobCategory.WATER_AMBIENT,
                EntityTypes.SALMON,
                40, 4, 14);

        // Rane delle zone umide.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.FLUVIUS_SINUOSUS, RegistrumBiomatum.CANYON_CALCARIUS),
                MobCategory.CREATURE,
                EntityTypes.FROG,
                18, 2, 5);

        // Armadilli nei canyon calcarei.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(RegistrumBiomatum.CANYON_CALCARIUS),
                MobCategory.CREATURE,
                EntityTypes.ARMADILLO,
                14, 2, 4);
    }

    /**
     * Private, so the class is only a holder for static methods.
     */
    private CuratorFaunae() {
    }
}
