// Stand-in for Fabric API (not the real code): what a level extraction listener sees of the frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/** Built by the host for each frame. */
public record LevelExtractionContext(ClientLevel level, LevelRenderState levelState, Camera camera) {
}
