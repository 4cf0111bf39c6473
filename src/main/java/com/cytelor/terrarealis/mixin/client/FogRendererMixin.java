/*
 * Tightens the fog distances Minecraft has just computed, but only in the Overworld, only with the
 * atmospheric LOD fog option on, and only in open air without blindness or darkness. With the
 * infinite horizon active, fog start and end follow its visible radius. Otherwise a band computed
 * from the render distances and the rain and thunder levels can only pull the existing distances
 * closer. Colour and timing stay native.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.TerraRealisConfig;
import com.cytelor.terrarealis.client.TerraRealisHorizonFog;
import com.cytelor.terrarealis.client.TerraRealisInfiniteHorizonRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FogType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {
    @Inject(method = "setupFog", at = @At("RETURN"))
    private void terraRealis$sfumaLimiteCaricato(Camera camera, int renderDistanceChunks, DeltaTracker deltaTracker,
            float darkness, ClientLevel level, CallbackInfoReturnable<FogData> cir) {
        // La nebbia lontana è puramente atmosferica: acqua/lava, cecità e oscurità
        // restano di competenza esclusiva di Minecraft.
        if (!TerraRealisConfig.get().nebbiaAtmosfericaLOD || level == null || camera == null
                || !level.dimension().equals(Level.OVERWORLD)) {
            return;
        }
        FogType fluid = camera.getFluidInCamera();
        if (fluid != FogType.NONE && fluid != FogType.ATMOSPHERIC) return;
        if (camera.entity() instanceof LivingEntity entity
                && (entity.hasEffect(MobEffects.BLINDNESS) || entity.hasEffect(MobEffects.DARKNESS))) return;

        FogData fog = cir.getReturnValue();
        if (fog == null) return;
        // A positive radius means the horizon renderer is active; zero or less falls through to
        // the band path.
        int horizon = TerraRealisInfiniteHorizonRenderer.visibleRadius();
        if (horizon > 0) {
            // Con l'orizzonte attivo la nebbia segue il raggio visibile renderizzato.
            fog.renderDistanceStart = horizon * 0.5f;
            fog.renderDistanceEnd = horizon * 0.85f;
            return;
        }
        // Partial tick interpolates rain and thunder between ticks, so the band does not jump once
        // per tick.
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        TerraRealisHorizonFog.Band band = TerraRealisHorizonFog.calcola(
                renderDistanceChunks, Minecraft.getInstance().options.getEffectiveRenderDistance(),
                level.getRainLevel(partial), level.getThunderLevel(partial));

        // La classe calcola il confine; questo hook si limita a scegliere il limite
        // più restrittivo senza toccare colore, timing e meccanismo nativo di Minecraft.
        fog.renderDistanceEnd = Math.min(fog.renderDistanceEnd, band.end());
        // Start is clamped to both the band start and the new end, so it never exceeds end. For
        // example, native 200/256 with band 300/180 gives end 180 and start 180.
        fog.renderDistanceStart = Math.min(fog.renderDistanceStart, Math.min(band.start(), fog.renderDistanceEnd));
    }
}
