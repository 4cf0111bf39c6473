// Stand-in for Minecraft 26.3 (not the real code): the sky as extracted for one frame.
package net.minecraft.client.renderer.state.level;

import org.joml.Vector3f;

public class SkyRenderState {
    /** Linear RGB of the sky overhead; null when the dimension has no sky. */
    public Vector3f skyColor;
    /** Sun angle in radians, 0 at noon. */
    public float sunAngle;
    /** 1 in clear weather, lower in rain. */
    public float rainBrightness = 1f;
}
