/*
 * Connects the game renderer to projection capture, voxel GI, ray-traced post effects and the
 * infinite horizon. Each frame, renderLevel's projection buffer lookup is intercepted to record
 * the projection and camera. Extract then either updates the engine's requests or makes it wait
 * for a world, and the post chain's processing is routed through the engine. Close, level changes
 * and resource reloads all reset the captured projection and the engine geometry; close also shuts
 * down the horizon renderer.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.TerraRealisConfig;
import com.cytelor.terrarealis.client.TerraRealisInfiniteHorizonRenderer;
import com.cytelor.terrarealis.client.TerraRealisRayTracingEngine;
import com.cytelor.terrarealis.client.WorldRenderProjection;
import com.cytelor.terrarealis.client.gi.VoxelGiRenderer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
    /**
     * The original getBuffer result is still returned, so vanilla gets the same slice. The capture
     * and GI projection update run first, with this frame's camera render state.
     */
    @Redirect(method = "renderLevel",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/ProjectionMatrixBuffer;"
                            + "getBuffer(Lorg/joml/Matrix4f;)"
                            + "Lcom/mojang/renderpearl/api/buffers/GpuBufferSlice;"))
    private GpuBufferSlice terraRealis$captureWorldProjection(
            ProjectionMatrixBuffer buffer, Matrix4f projection) {
        LevelRenderState state = ((GameRenderer) (Object) this).gameRenderState().levelRenderState;
        WorldRenderProjection.capture(projection, state.cameraRenderState);
        VoxelGiRenderer.renderProjection(state.cameraRenderState);
        return buffer.getBuffer(projection);
    }

    @Shadow
    public abstract List<Identifier> getRequestedPostEffects();

    @Shadow
    public abstract List<Identifier> getAppliedPostEffects();

    @Inject(method = "extract(Lnet/minecraft/client/DeltaTracker;Z)V", at = @At("HEAD"))
    private void terraRealis$postEffetti(DeltaTracker deltaTracker, boolean renderLevel, CallbackInfo ci) {
        // With a level present and renderLevel true, the requests are updated against the
        // requested list and the end-of-frame effect. Otherwise the engine waits with that same
        // list.
        if (renderLevel && Minecraft.getInstance().level != null) {
            TerraRealisRayTracingEngine.aggiornaRichieste(getRequestedPostEffects(),
                    GameRenderer.END_OF_FRAME_POST_EFFECT, TerraRealisConfig.get());
            return;
        }
        TerraRealisRayTracingEngine.attendiMondo(getRequestedPostEffects(), TerraRealisConfig.get());
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void terraRealis$closeHorizon(CallbackInfo ci) {
        WorldRenderProjection.reset();
        TerraRealisInfiniteHorizonRenderer.close();
        TerraRealisRayTracingEngine.resetGeometria();
    }

    /**
     * Runs before the new level is stored, including when it is null, so no projection or geometry
     * from the previous level carries over.
     */
    @Inject(method = "setLevel", at = @At("HEAD"))
    private void terraRealis$resetGi(ClientLevel level, CallbackInfo ci) {
        WorldRenderProjection.reset();
        TerraRealisRayTracingEngine.resetGeometria();
    }

    @Inject(method = "onResourceManagerReload", at = @At("HEAD"))
    private void terraRealis$reloadGi(ResourceManager resources, CallbackInfo ci) {
        WorldRenderProjection.reset();
        TerraRealisRayTracingEngine.resetGeometria();
    }

    /**
     * At TAIL the applied list already holds what this call set up.
     */
    @Inject(method = "preparePostEffects", at = @At("TAIL"))
    private void terraRealis$verificaPostEffetti(List<Identifier> requested, CallbackInfo ci) {
        TerraRealisRayTracingEngine.verificaPreparazione(getAppliedPostEffects());
    }

    /**
     * Vanilla no longer calls process itself, so whether and how the chain runs is decided
     * entirely inside the engine.
     */
    @Redirect(method = "applyPostEffects",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/PostChain;"
                            + "process(Lcom/mojang/blaze3d/pipeline/RenderTarget;"
                            + "Lcom/mojang/blaze3d/resource/GraphicsResourceAllocator;)V"))
    private void terraRealis$misuraPostEffetti(PostChain chain, RenderTarget target,
            GraphicsResourceAllocator allocator) {
        TerraRealisRayTracingEngine.processa(chain, target, allocator);
    }
}
