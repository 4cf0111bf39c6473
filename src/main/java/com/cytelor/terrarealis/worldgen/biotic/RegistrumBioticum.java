package com.cytelor.terrarealis.worldgen.biotic;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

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
    }

    private RegistrumBioticum() {
    }
}
