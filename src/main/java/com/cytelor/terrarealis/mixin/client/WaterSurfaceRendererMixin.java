/*
 * Adjusts and intercepts the game's native water and lava rendering. At the end of height lookup,
 * partial liquid heights are raised by one eighth when the surface cache is on. Each liquid
 * tessellation is reported to ContinuousFluidRenderer, which may veto it. Otherwise a
 * NativeLiquidSurfaceCache capture is opened at the start, fed every vertex through the redirected
 * addVertex call in place of the real consumer, and closed with finish() when tessellation
 * returns. The capture is held per thread, so the open and close injections pass state between
 * themselves and the vertex redirect.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.ContinuousFluidRenderer;
import com.cytelor.terrarealis.client.NativeLiquidSurfaceCache;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FluidRenderer.class)
public abstract class WaterSurfaceRendererMixin {
    /**
     * Per-thread so that tessellation running on several threads at once never routes one block's
     * vertices into another block's capture; it is non-null only between the start and finish
     * injections of one tesselate call.
     */
    @Unique
    private static final ThreadLocal<NativeLiquidSurfaceCache.Capture> terraRealis$capture = new ThreadLocal<>();

    @Inject(method = "getHeight(Lnet/minecraft/client/renderer/block/BlockAndTintGetter;Lnet/minecraft/world/level/material/Fluid;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/material/FluidState;)F",
            at = @At("RETURN"), cancellable = true)
    private void terraRealis$finiteNativeHeight(BlockAndTintGetter level, Fluid family, BlockPos pos,
            BlockState state, FluidState fluid, CallbackInfoReturnable<Float> ci) {
        // Only water and lava with the surface cache enabled are touched; every other fluid keeps
        // the vanilla height.
        if (!NativeLiquidSurfaceCache.enabled() || !(fluid.is(FluidTags.WATER) || fluid.is(FluidTags.LAVA)))
            return;
        float height = ci.getReturnValue();
        // Empty (0) and full (1) heights stay as they are; for example 0.8 becomes 0.9, and
        // anything from 8/9 upward is clamped to 1.0.
        if (height > 0.0F && height < 1.0F)
            ci.setReturnValue(Math.min(1.0F, height * 9.0F / 8.0F));
    }

    @Inject(method = "tesselate", at = @At("HEAD"), cancellable = true)
    private void terraRealis$startWater(
            BlockAndTintGetter level,
            BlockPos pos,
            FluidRenderer.Output output,
            BlockState state,
            FluidState fluid,
            CallbackInfo ci) {
        // Clears any capture left on this thread, for example by a call that threw before reaching
        // the finish injection, so this block's vertices are not swallowed by a stale capture.
        terraRealis$capture.remove();
        boolean liquid = fluid.is(FluidTags.WATER) || fluid.is(FluidTags.LAVA);
        boolean enabled = liquid && NativeLiquidSurfaceCache.enabled();
        // Record every native liquid mesh, even when the surface cache is disabled.
        if (liquid)
            ContinuousFluidRenderer.recordNativeMesh(pos, enabled);
        // When the continuous renderer draws this position itself, the cached native surface is
        // dropped and vanilla tessellation is skipped entirely; the capture stays cleared, so the
        // finish hook has nothing to close.
        if (enabled && ContinuousFluidRenderer.replacesNative(pos)) {
            NativeLiquidSurfaceCache.forget(pos);
            ci.cancel();
            return;
        }
        // A liquid rendered with the cache disabled still has its cached surface forgotten, so no
        // stale entry outlives the setting change.
        if (enabled)
            terraRealis$capture.set(NativeLiquidSurfaceCache.begin(level, pos, fluid));
        else if (liquid)
            NativeLiquidSurfaceCache.forget(pos);
    }

    @Inject(method = "tesselate", at = @At("RETURN"))
    private void terraRealis$finishWater(
            BlockAndTintGetter level,
            BlockPos pos,
            FluidRenderer.Output output,
            BlockState state,
            FluidState fluid,
            CallbackInfo ci) {
        // Read and clear before finishing, so a failure inside finish() cannot leave the capture
        // attached to this thread.
        var capture = terraRealis$capture.get();
        terraRealis$capture.remove();
        if (capture != null)
            capture.finish();
    }

    /**
     * While a capture is open the vertex goes only to the capture (position and light), and the
     * real consumer receives nothing; with no capture the call passes through unchanged.
     */
    @Redirect(method = "vertex", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;addVertex(FFFIFFIIFFF)V"))
    private void terraRealis$captureWater(VertexConsumer consumer, float x, float y, float z, int color, float u,
            float v, int overlay, int light, float nx, float ny, float nz) {
        var capture = terraRealis$capture.get();
        if (capture != null)
            capture.vertex(x, y, z, light);
        else
            consumer.addVertex(x, y, z, color, u, v, overlay, light, nx, ny, nz);
    }
}
