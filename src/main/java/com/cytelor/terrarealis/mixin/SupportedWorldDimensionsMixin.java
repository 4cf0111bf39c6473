/*
 * Upgrades a dimension's lifecycle to stable in checkStability when it matches the expected setup.
 * The overworld needs active watershed terrain, a revision-2 WatershedBiomeSource, the
 * terra_realis:watershed_overworld dimension type and the atlas's min Y and height. The nether and
 * end need the matching terra_realis generator settings and the vanilla dimension type. Any
 * mismatch, other key or non-noise generator leaves vanilla's result untouched, so this hook never
 * lowers stability.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.landscape.WatershedAtlas;
import com.cytelor.terrarealis.worldgen.landscape.WatershedBiomeSource;
import com.cytelor.terrarealis.worldgen.landscape.WatershedTerrain;
import com.mojang.serialization.Lifecycle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.WorldDimensions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldDimensions.class)
public abstract class SupportedWorldDimensionsMixin {
    @Inject(method = "checkStability", at = @At("HEAD"), cancellable = true)
    private static void supported(ResourceKey<LevelStem> key, LevelStem stem, CallbackInfoReturnable<Lifecycle> cir) {
        if (!(stem.generator() instanceof NoiseBasedChunkGenerator generator)) return;
        // Starts false, so keys other than the three handled ones fall through to vanilla.
        boolean supported = false;
        if (key.equals(LevelStem.OVERWORLD)) {
            // A dimension type without a registry key fails through orElse(false), and a type
            // whose bounds differ from the atlas fails even when its name matches.
            supported = WatershedTerrain.active(generator)
                && generator.getBiomeSource() instanceof WatershedBiomeSource source
                && source.revision() == 2
                && stem.type().unwrapKey().map(k -> k.identifier().toString().equals("terra_realis:watershed_overworld")).orElse(false)
                && stem.type().value().minY() == WatershedAtlas.MIN_Y
                && stem.type().value().height() == WatershedAtlas.HEIGHT;
        } else if (key.equals(LevelStem.NETHER) || key.equals(LevelStem.END)) {
            String expected = key.equals(LevelStem.NETHER) ? "terra_realis:realistic_nether" : "terra_realis:realistic_end";
            String expectedType = key.equals(LevelStem.NETHER) ? "minecraft:the_nether" : "minecraft:the_end";
            // Both the settings key and the dimension type key must match; either being unkeyed
            // makes the result false.
            supported = generator.generatorSettings().unwrapKey().map(k -> k.identifier().toString().equals(expected)).orElse(false)
                && stem.type().unwrapKey().map(k -> k.identifier().toString().equals(expectedType)).orElse(false);
        }
        if (supported) cir.setReturnValue(Lifecycle.stable());
    }
}
