package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.TerraRealisInfiniteHorizonRenderer;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the distant horizon once per frame after the sky and before the terrain: when the main-pass
 * lambda begins, after the frame's clear, so the chunks are drawn over it (draw leaves the depth
 * cleared to far).
 */
@Mixin(LevelRenderer.class)
public abstract class InfiniteHorizonMixin {
    @Shadow
    @Final
    private GameRenderer gameRenderer;

    @Shadow
    @Final
    private LevelRenderState levelRenderState;

    @Inject(method = "lambda$addMainPass$0", at = @At("HEAD"))
    private void terraRealis$drawHorizon(CallbackInfo ci) {
        TerraRealisInfiniteHorizonRenderer.draw(gameRenderer, levelRenderState);
    }
}
