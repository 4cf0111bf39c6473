/*
 * Defines the resource keys this mod uses to name its biomes. Each public constant pairs
 * Registries.BIOME with an identifier built from MOD_ID and a fixed path string, so other code can
 * look up or compare biomes by these keys. The keys are built while the class initializes, in
 * declaration order. The constants are only names, and constitue() exists so a caller can force
 * that initialization at a chosen moment.
 */
package com.cytelor.terrarealis.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Registrum Biomatum - Regesta chiavi di risorse per i biomi realistici.
 */
public final class RegistrumBiomatum {
    /**
     * Namespace for every key below, so adnotaBioma("highlands") yields terra_realis:highlands.
     * The other registry classes declare the same literal separately, so changing it here alone
     * would split the mod's keys across two namespaces.
     */
    public static final String MOD_ID = "terra_realis";

    /**
     * Identifier.fromNamespaceAndPath rejects paths with characters not allowed in identifiers. A
     * bad literal below would therefore throw during static initialization and make the whole
     * class unusable.
     */
    private static ResourceKey<Biome> adnotaBioma(String nomen) {
        return ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    // ==========================================
    // --- PAESAGGI OROGRAFICI E TERRESTRI ---
    // ==========================================
    public static final ResourceKey<Biome> CULMINA_ALPINA = adnotaBioma("alpine_peaks");
    /**
     * Field names and path strings are chosen independently: MONTES_ALTI resolves to the path
     * "highlands", not "montes_alti". Data and lookups go by the path, so renaming a field is
     * harmless, but editing a path string changes which biome the key names.
     */
    public static final ResourceKey<Biome> MONTES_ALTI = adnotaBioma("highlands");
    public static final ResourceKey<Biome> VALLIS_ALLUVIALIS = adnotaBioma("alluvial_valley");
    public static final ResourceKey<Biome> COLLES_HETRUSCI = adnotaBioma("tuscan_hills");

    // ==========================================
    // --- PAESAGGI COSTIERI E OCEANICI ---
    // ==========================================
    public static final ResourceKey<Biome> FJORDUS_GLACIALIS = adnotaBioma("glacial_fjord");
    public static final ResourceKey<Biome> LITUS_FJORDENSE = adnotaBioma("fjord_coast");
    public static final ResourceKey<Biome> RUPES_MARITIMAE = adnotaBioma("coastal_cliffs");
    public static final ResourceKey<Biome> PROFUNDUM_OCEANUS = adnotaBioma("ocean_abyss");

    // ==========================================
    // --- PAESAGGI IDRAULICI E LACUSTRI ---
    // ==========================================
    public static final ResourceKey<Biome> FLUVIUS_SINUOSUS = adnotaBioma("winding_river");
    public static final ResourceKey<Biome> SINUS_TRANQUILLUS = adnotaBioma("sheltered_gulf");
    public static final ResourceKey<Biome> INSULA_OCEANICA = adnotaBioma("oceanic_island");
    public static final ResourceKey<Biome> LACUS_ALPINUS = adnotaBioma("alpine_lake");

    // ==========================================
    // --- PAESAGGI GEOLOGICI E VULCANICI ---
    // ==========================================
    public static final ResourceKey<Biome> STRATOVOLCANUS = adnotaBioma("stratovolcano");
    public static final ResourceKey<Biome> CALDERA_TERRESTRIS = adnotaBioma("volcanic_caldera");
    public static final ResourceKey<Biome> CANYON_CALCARIUS = adnotaBioma("limestone_canyon");
    public static final ResourceKey<Biome> CARSTUS_PROFUNDUS = adnotaBioma("karst_caves");
    public static final ResourceKey<Biome> CUNICULUS_VULCANICUS = adnotaBioma("magma_chambers");
    public static final ResourceKey<Biome> MARE_MAGMATICUM = adnotaBioma("magmatic_sea");
    public static final ResourceKey<Biome> CALDERA_SULFUREA = adnotaBioma("sulfur_caldera");

    // ==========================================
    // --- PAESAGGI COSMICI E DELLA LUNA ---
    // ==========================================
    public static final ResourceKey<Biome> CINGULUM_ASTEROIDUM = adnotaBioma("asteroid_belt");
    public static final ResourceKey<Biome> CHASMA_COSMICA = adnotaBioma("cosmic_void");
    public static final ResourceKey<Biome> MARE_LUNARE = adnotaBioma("lunar_maria");
    public static final ResourceKey<Biome> MONTES_LUNARES = adnotaBioma("lunar_highlands");

    // ==========================================
    // --- PAESAGGI MARZIANI ---
    // ==========================================
    public static final ResourceKey<Biome> PLANITIES_RUBRA = adnotaBioma("martian_plains");
    public static final ResourceKey<Biome> VALLES_GIGANTEAE = adnotaBioma("valles_marineris");

    // ==========================================
    // --- PAESAGGI EXTRA-TERRESTRI (ALIEN) ---
    // ==========================================
    public static final ResourceKey<Biome> ALIEN_MAGMA = adnotaBioma("alien_primordial_magma");
    /**
     * The ALIEN_* keys all share the "alien_" path prefix. For example, ALIEN_CRYO is
     * terra_realis:alien_cryo_tundra.
     */
    public static final ResourceKey<Biome> ALIEN_CRYO = adnotaBioma("alien_cryo_tundra");
    public static final ResourceKey<Biome> ALIEN_TOXIC = adnotaBioma("alien_toxic_swamp");
    public static final ResourceKey<Biome> ALIEN_SILICON = adnotaBioma("alien_silicon_desert");
    public static final ResourceKey<Biome> ALIEN_PARADISE = adnotaBioma("alien_bioluminescent_paradise");
    public static final ResourceKey<Biome> ALIEN_OCEAN = adnotaBioma("alien_deep_ocean");
    public static final ResourceKey<Biome> ALIEN_RUINS = adnotaBioma("alien_ruins_wasteland");

    // ==========================================
    // --- PAESAGGI MITICI E ULTRATERRENI ---
    // ==========================================
    public static final ResourceKey<Biome> ELYSIAN_FIELDS = adnotaBioma("elysian_fields");
    public static final ResourceKey<Biome> CELESTIAL_PEAKS = adnotaBioma("celestial_peaks");

    /**
     * The body is empty: the first call to a static method triggers class initialization, which
     * builds every key above. Later calls do nothing.
     */
    public static void constitue() {
        // Carica la classe e inizializza le chiavi statiche.
    }

    /**
     * Private constructor: the class is only a holder for static keys.
     */
    private RegistrumBiomatum() {
    }
}
