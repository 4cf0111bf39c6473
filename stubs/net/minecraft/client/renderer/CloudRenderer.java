// Stand-in for Minecraft 26.3 (not the real code): builds and draws the cloud layer (recorded on the stand-in device).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.RenderPass;
import java.util.Optional;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class CloudRenderer {
    /** Cells built by the last prepare, and passes drawn so far. */
    public int preparedCells, opaqueDraws, translucentDraws;
    private float height = Float.NaN;

    /** Builds the cloud cells around the camera for this frame. */
    public void prepare(LevelRenderState state, int renderDistanceChunks) {
        height = state.cloudHeight;
        int radius = Math.max(1, renderDistanceChunks);
        preparedCells = Float.isFinite(height) ? (2 * radius + 1) * (2 * radius + 1) : 0;
    }

    public void render(RenderTarget target) {
        if (draw(target, "clouds")) opaqueDraws++;
    }

    public void renderOit(RenderTarget target) {
        if (draw(target, "clouds (order independent)")) translucentDraws++;
    }

    private boolean draw(RenderTarget target, String label) {
        if (preparedCells == 0) return false;
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(() -> label,
                target.getColorTextureView(), Optional.empty())) {
            pass.draw(preparedCells * 36, 1, 0, 0);
        }
        return true;
    }
}
