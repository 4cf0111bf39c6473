package com.cytelor.terrarealis.worldgen.biotic;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * REGISTRO BIOTICO: registra le strutture biologiche di Terra Realis
 * (come l'Arbor Monumentalis).
 */
public final class RegistrumBioticum {

    public static final String MOD_ID = "terra_realis";

    /**
     * This is one shared instance. The unit codec builds a fresh instance whenever it decodes.
     */
    public static final ArborMonumentalisFeature ARBOR_MONUMENTALIS = new ArborMonumentalisFeature();

    public static final ResourceKey<PlacedFeature> ARBOR_PLACED = ResourceKey.create(
        Registries.PLACED_FEATURE,
        Identifier.fromNamespaceAndPath(MOD_ID, "arbor_monumentalis")
    );

    /**
     * Inizializza e registra le Feature proprietarie di Terra Realis.
     */
    public static void constitue() {
        // The codec, not the instance, is registered under terra_realis:arbor_monumentalis.
        Registry.register(
                BuiltInRegistries.FEATURE_TYPE,
                Identifier.fromNamespaceAndPath(MOD_ID, "arbor_monumentalis"),
                ARBOR_MONUMENTALIS.codec()
        );

        // Monumental trees need a warm, wet, wooded site (LandscapeEcology.treeSite): of the
        // watershed's biomes only forest and jungle give one.
        BiomeModifications.addFeature(
            BiomeSelectors.includeByKey(
                Biomes.FOREST,
                Biomes.JUNGLE
            ),
            GenerationStep.Decoration.VEGETAL_DECORATION,
            ARBOR_PLACED
        );
    }

    private RegistrumBioticum() {
    }
}
