/*
 * Cancels the vanilla cloud prepare, render and renderOit calls at their start whenever the voxel
 * GI renderer reports that it replaces native clouds. When that happens, the native cloud pass is
 * skipped for that call.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.gi.VoxelGiRenderer;

import net.minecraft.client.renderer.CloudRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CloudRenderer.class)
public abstract class CloudRendererMixin {
    @Inject(method = {"prepare", "render", "renderOit"}, at = @At("HEAD"), cancellable = true)
    private void terraRealis$volumetricClouds(CallbackInfo ci) {
        // Evaluated on every call, so the native pass resumes once this returns false.
        if (VoxelGiRenderer.replacesNativeClouds()) {
            ci.cancel();
        }
    }
}
