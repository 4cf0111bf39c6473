// Stand-in for Minecraft 26.3 (not the real code): the camera as extracted for one frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
    public BlockPos blockPos = BlockPos.ZERO;
    public float xRot, yRot;
    public boolean initialized;
    public final Matrix4f viewRotationMatrix = new Matrix4f();
    public final Matrix4f projectionMatrix = new Matrix4f();
    public Frustum cullFrustum;
    public FogType fogType = FogType.NONE;
    public FogData fogData = new FogData();
}
