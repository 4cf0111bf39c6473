// Stand-in for Minecraft 26.3 (not the real code): what the level renderer extracted for one frame.
package net.minecraft.client.renderer.state.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
    public final List<EntityRenderState> entityRenderStates = new ArrayList<>();
    public long gameTime;
    public float worldPartialTicks;
    /** Cloud layer height in blocks, NaN when there are no clouds. */
    public float cloudHeight = Float.NaN;
}
