// Stand-in for Minecraft 26.3 (not the real code): the per-frame state of the game renderer.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
    public int frame;
}
