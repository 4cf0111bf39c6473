/*
 * Declares resource keys for this mod's world-generation structures. Each kind of structure gets a
 * Structure key paired with a StructureSet key, and both live in the terra_realis namespace. The
 * structure path is singular and its set path plural, as in realistic_city and realistic_cities.
 * All keys are built during static initialization, and constitue() lets a caller force that step.
 */
package com.cytelor.terrarealis.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Registrum Structurarum - Contenitore delle chiavi di risorse per le strutture.
 * Include gli insediamenti urbani, i villaggi rurali, le grandi città storiche,
 * i castelli su collina, le navi mercantili e i fari costieri.
 */
public final class RegistrumStructurarum {
    public static final String MOD_ID = "terra_realis";

    /**
     * Builds a key in Registries.STRUCTURE. An identifier path with disallowed characters would
     * throw and fail class initialization.
     */
    private static ResourceKey<Structure> adnotaStructuram(String nomen) {
        return ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    /**
     * Same as adnotaStructuram, but the key goes into Registries.STRUCTURE_SET. A set key and a
     * structure key may share a path without clashing, because they belong to different
     * registries.
     */
    private static ResourceKey<StructureSet> adnotaCollectivum(String nomen) {
        return ResourceKey.create(Registries.STRUCTURE_SET, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    // ==========================================
    // --- STRUTTURE TERRESTRI E URBANE ---
    // ==========================================
    // Struttura e set della Civitas Medievalis
    public static final ResourceKey<Structure> CIVITAS_MEDIEVALIS = adnotaStructuram("realistic_city");
    /**
     * The set key does not simply add an "s" to the structure path: CIVITAS_MEDIEVALIS is
     * realistic_city, while its set is realistic_cities. Keep each pair's two strings in step when
     * renaming.
     */
    public static final ResourceKey<StructureSet> COLLECTIVUM_CIVITATUM = adnotaCollectivum("realistic_cities");

    // Fattorie rurali
    public static final ResourceKey<Structure> RURAL_HOMESTEAD = adnotaStructuram("rural_homestead");
    public static final ResourceKey<StructureSet> COLLECTIVUM_HOMESTEADS = adnotaCollectivum("rural_homesteads");

    // Villaggi agricoli
    public static final ResourceKey<Structure> AGRICULTURAL_VILLAGE = adnotaStructuram("agricultural_village");
    public static final ResourceKey<StructureSet> COLLECTIVUM_AGRICULTURAL_VILLAGES = adnotaCollectivum("agricultural_villages");

    // ==========================================
    // --- GRANDI METROPOLI STORICHE ---
    // ==========================================
    public static final ResourceKey<Structure> HISTORIC_METROPOLIS = adnotaStructuram("historic_metropolis");
    /**
     * The plural form here is "metropolises". Whatever data defines this set must use exactly this
     * path.
     */
    public static final ResourceKey<StructureSet> COLLECTIVUM_METROPOLISES = adnotaCollectivum("historic_metropolises");

    // ==========================================
    // --- CASTELLI SU COLLINA ---
    // ==========================================
    public static final ResourceKey<Structure> ARX_COLLINA = adnotaStructuram("hilltop_citadel");
    public static final ResourceKey<StructureSet> COLLECTIVUM_ARCIUM = adnotaCollectivum("hilltop_citadels");

    // ==========================================
    // --- NAVI MERCANTILI LUNGO LE RIVE ---
    // ==========================================
    public static final ResourceKey<Structure> NAVIS_MERCATORIA = adnotaStructuram("merchant_galleon");
    public static final ResourceKey<StructureSet> COLLECTIVUM_NAVIUM = adnotaCollectivum("merchant_galleons");

    // ==========================================
    // --- FARI COSTIERI ---
    // ==========================================
    public static final ResourceKey<Structure> PHARUS_MARITIMUS = adnotaStructuram("coastal_lighthouse");
    public static final ResourceKey<StructureSet> COLLECTIVUM_PHARORUM = adnotaCollectivum("coastal_lighthouses");

    /**
     * The body is empty: calling it only triggers class loading, which builds all the keys above.
     * Repeated calls have no effect.
     */
    public static void constitue() {
        // inizializzazione statica
    }

    /**
     * Private constructor, so the class cannot be instantiated.
     */
    private RegistrumStructurarum() {
    }
}
