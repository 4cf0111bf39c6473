package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.TerraRealisDynamicLighting;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Section meshing reads every block's packed light through this one lookup, and takes the brighter
 * of the game's block light and the held-item light. The packed value keeps block light in bits
 * 4..7 and sky light in bits 20..23.
 */
@Mixin(LevelRenderer.class)
public abstract class DynamicLightMeshMixin {
    @Inject(method = "getLightColor(Lnet/minecraft/client/renderer/block/BlockAndTintGetter;Lnet/minecraft/core/BlockPos;)I",
            at = @At("RETURN"), cancellable = true)
    private static void terraRealis$heldItemLight(BlockAndTintGetter level, BlockPos pos, CallbackInfoReturnable<Integer> ci) {
        int packed = ci.getReturnValueI();
        int dynamic = TerraRealisDynamicLighting.calcolaLuceDinamica(pos);
        if (dynamic > (packed >> 4 & 15)) ci.setReturnValue(packed & ~0xF0 | dynamic << 4);
    }
}
