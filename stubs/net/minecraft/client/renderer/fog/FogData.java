// Stand-in for Minecraft 26.3 (not the real code): fog distances and colour for one frame.
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

public class FogData {
    public float environmentalStart, environmentalEnd;
    public float renderDistanceStart, renderDistanceEnd;
    public float skyEnd, cloudEnd;
    public Vector4f color = new Vector4f(0f, 0f, 0f, 1f);
}
