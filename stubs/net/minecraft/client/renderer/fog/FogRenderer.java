// Stand-in for Minecraft 26.3 (not the real code): computes the fog for the camera's medium and the render distance.
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.material.FogType;

public class FogRenderer {
    public FogData setupFog(Camera camera, int renderDistanceChunks, DeltaTracker deltaTracker, float darkness, ClientLevel level) {
        FogData fog = new FogData();
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        float distance = renderDistanceChunks * 16f;
        FogType type = camera.getFluidInCamera();
        float light = level == null ? 1f : 1f - level.getSkyDarken() / 15f;
        switch (type) {
            case WATER -> {
                fog.environmentalStart = -8f;
                fog.environmentalEnd = 96f;
                int water = color(level, camera, EnvironmentAttributes.WATER_FOG_COLOR);
                fog.color.set((water >> 16 & 255) / 255f, (water >> 8 & 255) / 255f, (water & 255) / 255f * light, 1f);
            }
            case LAVA -> {
                fog.environmentalStart = 0.25f;
                fog.environmentalEnd = 1f;
                fog.color.set(0.6f, 0.1f, 0f, 1f);
            }
            default -> {
                float rain = level == null ? 0f : level.getRainLevel(partial);
                fog.environmentalStart = distance;
                fog.environmentalEnd = distance;
                int air = color(level, camera, EnvironmentAttributes.FOG_COLOR);
                fog.color.set(((air >> 16 & 255) / 255f - 0.3f * rain) * light, ((air >> 8 & 255) / 255f - 0.3f * rain) * light,
                        ((air & 255) / 255f - 0.3f * rain) * light, 1f);
            }
        }
        fog.renderDistanceEnd = distance;
        fog.renderDistanceStart = distance - Math.clamp(distance / 10f, 4f, 64f);
        fog.skyEnd = distance;
        fog.cloudEnd = distance * 2f;
        if (darkness > 0f) fog.color.mul(1f - darkness, 1f - darkness, 1f - darkness, 1f);
        return fog;
    }

    /** A colour attribute where the camera is (biome over dimension type). */
    private static int color(ClientLevel level, Camera camera, EnvironmentAttribute<Integer> attribute) {
        return level == null ? attribute.defaultValue() : level.environmentAttributes().getValue(attribute, camera.blockPosition());
    }
}
