/*
 * Lets the continuous fluid renderer draw right after the level renderer's main pass body returns,
 * and closes it when the level renderer closes. The shadowed game renderer and level render state
 * are passed through as they are, so the fluid drawing reads the same frame state the main pass
 * used.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.ContinuousFluidRenderer;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class ContinuousFluidRendererMixin {
    @Shadow
    @Final
    private GameRenderer gameRenderer;

    @Shadow
    @Final
    private LevelRenderState levelRenderState;

    /**
     * RETURN places the fluid call after all of the main pass body's own work for the frame.
     */
    @Inject(method = "lambda$addMainPass$0", at = @At("RETURN"))
    private void terraRealis$drawContinuousFluid(CallbackInfo ci) {
        ContinuousFluidRenderer.draw(gameRenderer, levelRenderState);
    }

    @Inject(method = "close", at = @At("TAIL"))
    private void terraRealis$closeContinuousFluid(CallbackInfo ci) {
        ContinuousFluidRenderer.close();
    }
}
