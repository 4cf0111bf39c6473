/*
 * Registers the four hydrology feature types under the "terra_realis" namespace and attaches two
 * placed features to ocean biomes through Fabric biome modifications. The placed-feature keys only
 * name entries, which are resolved by identifier when biomes are modified. constitue performs
 * every step in sequence: feature types first, then biome additions, then the hydrodynamics
 * registration.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.cytelor.terrarealis.worldgen.RegistrumBiomatum;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class RegistrumIdrologiae {
    public static final String MOD_ID = "terra_realis";

    /** Rete fluviale primaria. Non posa blocchi. */
    public static final ReteIdrograficaFeature RETE_IDROGRAFICA = new ReteIdrograficaFeature();
    public static final BacinoLacustreFeature BACINO_LACUSTRE = new BacinoLacustreFeature();
    public static final FumarolaIdrotermaleFeature FUMAROLA_IDROTERMALE = new FumarolaIdrotermaleFeature();
    /** Sostituisce i fondali oceanici con sedimenti. Agisce solo con fondale a quota 57 o inferiore. */
    public static final SedimentoAbissaleFeature SEDIMENTO_ABISSALE = new SedimentoAbissaleFeature();

    /**
     * The path matches the feature type registered for sediment, but it lives in the
     * placed-feature registry, so the two identifiers do not collide. The same holds for the
     * fumarole key below.
     */
    public static final ResourceKey<PlacedFeature> SEDIMENTO_PLACED = ResourceKey.create(
        Registries.PLACED_FEATURE,
        Identifier.fromNamespaceAndPath(MOD_ID, "sedimento_abissale")
    );

    public static final ResourceKey<PlacedFeature> FUMAROLA_PLACED = ResourceKey.create(
        Registries.PLACED_FEATURE,
        Identifier.fromNamespaceAndPath(MOD_ID, "fumarola_idrotermale")
    );

    public static void constitue() {
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, "rete_idrografica"), RETE_IDROGRAFICA.codec());
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, "bacino_lacustre"), BACINO_LACUSTRE.codec());
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, "fumarola_idrotermale"), FUMAROLA_IDROTERMALE.codec());
        Registry.register(BuiltInRegistries.FEATURE_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, "sedimento_abissale"), SEDIMENTO_ABISSALE.codec());

        // The or unions the two selectors, so a biome both tagged as ocean and listed by key is
        // matched once. All five listed mod biomes receive sediment even when they lack the ocean
        // tag.
        BiomeModifications.addFeature(
            BiomeSelectors.tag(BiomeTags.IS_OCEAN).or(BiomeSelectors.includeByKey(
                RegistrumBiomatum.PROFUNDUM_OCEANUS,
                RegistrumBiomatum.SINUS_TRANQUILLUS,
                RegistrumBiomatum.INSULA_OCEANICA,
                RegistrumBiomatum.FJORDUS_GLACIALIS,
                RegistrumBiomatum.LITUS_FJORDENSE
            )),
            GenerationStep.Decoration.VEGETAL_DECORATION,
            SEDIMENTO_PLACED
        );

        // Fumaroles go only to deep-ocean-tagged biomes plus PROFUNDUM_OCEANUS. That biome
        // therefore receives both features in the same VEGETAL_DECORATION step.
        BiomeModifications.addFeature(
            BiomeSelectors.tag(BiomeTags.IS_DEEP_OCEAN).or(BiomeSelectors.includeByKey(
                RegistrumBiomatum.PROFUNDUM_OCEANUS
            )),
            GenerationStep.Decoration.VEGETAL_DECORATION,
            FUMAROLA_PLACED
        );

        // Runs last, after all feature types and biome additions in this method are in place.
        TerraRealisHydrodynamics.registra();
    }

    /**
     * Private constructor, so the class is only a holder of static members.
     */
    private RegistrumIdrologiae() {
    }
}
