/*
 * Declares resource keys for four custom dimensions: luna, mars, cosmos and paradise. Each
 * dimension has three keys with the same path in three registries: the level
 * (Registries.DIMENSION), its level stem, and its dimension type. For example, "mars" yields
 * terra_realis:mars in each of the three. The three public helpers build these keys and can also
 * be called with other names.
 */
package com.cytelor.terrarealis.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

public final class RegistrumDimensionum {
    public static final String MOD_ID = "terra_realis";

    // Registri per la Luna
    public static final ResourceKey<Level> LUNA_LEVEL = creaClavemLivelli("luna");
    public static final ResourceKey<LevelStem> LUNA_STEM = creaClavemStem("luna");
    public static final ResourceKey<DimensionType> LUNA_TYPE = creaClavemTypi("luna");

    // Registri per Marte
    public static final ResourceKey<Level> MARS_LEVEL = creaClavemLivelli("mars");
    public static final ResourceKey<LevelStem> MARS_STEM = creaClavemStem("mars");
    public static final ResourceKey<DimensionType> MARS_TYPE = creaClavemTypi("mars");

    // Registri per il Cosmo Infinito
    public static final ResourceKey<Level> COSMOS_LEVEL = creaClavemLivelli("cosmos");
    public static final ResourceKey<LevelStem> COSMOS_STEM = creaClavemStem("cosmos");
    public static final ResourceKey<DimensionType> COSMOS_TYPE = creaClavemTypi("cosmos");

    // Registri per il Paradiso
    public static final ResourceKey<Level> PARADISE_LEVEL = creaClavemLivelli("paradise");
    public static final ResourceKey<LevelStem> PARADISE_STEM = creaClavemStem("paradise");
    public static final ResourceKey<DimensionType> PARADISE_TYPE = creaClavemTypi("paradise");

    /**
     * A type key only, with no level or stem key. It sits in this mod's namespace,
     * terra_realis:overworld, so it is a different key from the vanilla overworld dimension type.
     */
    public static final ResourceKey<DimensionType> OVERWORLD_TYPE = creaClavemTypi("overworld");

    /**
     * The fields above call these helpers while the class initializes. That works because MOD_ID
     * is a compile-time constant, so its value is already set.
     */
    public static ResourceKey<Level> creaClavemLivelli(String nomen) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    public static ResourceKey<LevelStem> creaClavemStem(String nomen) {
        return ResourceKey.create(Registries.LEVEL_STEM, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    public static ResourceKey<DimensionType> creaClavemTypi(String nomen) {
        return ResourceKey.create(Registries.DIMENSION_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    /**
     * Empty on purpose: calling it forces static initialization, which builds every key above.
     */
    public static void constitue() {
        // Carica la classe e inizializza le chiavi statiche.
    }

    private RegistrumDimensionum() {
    }
}
