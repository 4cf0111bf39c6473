/*
 * Feeds a water shading pass with private copies of the world color and depth images, a small
 * reflection image produced by WaterReflectionCapture, and a 208-byte uniform block. extract
 * advances or drops that capture each frame depending on the camera's fog. capture then makes sure
 * the GPU resources exist via init, copies the scene images, uploads a newly finished reflection
 * snapshot and rewrites the uniforms. bind attaches all four resources under the names declared by
 * layout, and the resources persist across frames until close releases them.
 */
package com.cytelor.terrarealis.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

final class WaterOpticsPass implements AutoCloseable {
    /**
     * Two 4×4 float matrices of 64 bytes each, then five vec4 rows of 16 bytes: 64 + 64 + 80 =
     * 208.
     */
    static final int UNIFORM_BYTES = 208;
    private GpuTexture color;
    private GpuTexture depth;
    private GpuTexture reflection;
    private GpuTextureView reflectionView;
    private final WaterReflectionCapture reflections = new WaterReflectionCapture();
    /**
     * Generation held in the reflection texture; -1 never matches a real one, since generations
     * start at 1, so the first snapshot after creation or close is uploaded.
     */
    private long uploadedReflection = -1;
    /**
     * Sized for one full probe image: 864 texels of 4 bytes.
     */
    private final ByteBuffer reflectionUpload = ByteBuffer.allocateDirect(WaterReflectionProbe.COUNT * 4);
    private GpuTextureView colorView;
    private GpuTextureView depthView;
    private GpuBuffer uniforms;
    private final ByteBuffer data = ByteBuffer.allocateDirect(UNIFORM_BYTES).order(ByteOrder.nativeOrder());
    private long frames;

    static BindGroupLayout layout() {
        return BindGroupLayout.builder()
                .withUniform("WaterOptics", UniformType.UNIFORM_BUFFER)
                .withUniform("SceneColorSampler", UniformType.COMBINED_IMAGE_SAMPLER)
                .withUniform("SceneDepthSampler", UniformType.COMBINED_IMAGE_SAMPLER)
                .withUniform("WaterReflectionSampler", UniformType.COMBINED_IMAGE_SAMPLER)
                .build();
    }

    void resetReflection() { reflections.reset(); }

    /**
     * Any fog other than water resets the capture, which drops its finished snapshot too.
     */
    void extract(ClientLevel level, LevelRenderState state) {
        if (state.cameraRenderState.fogType == FogType.WATER)
            reflections.update(level, state.cameraRenderState.pos);
        else reflections.reset();
    }

    void capture(RenderTarget target, LevelRenderState state, float time, float sunAzimuth, float sun,
                 Vector3f sky, Vector3f horizon, float rain, boolean underwater) {
        // Runs first so the copy destinations exist at the target's current size and formats.
        init(target);
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        encoder.copyTextureToTexture(target.getColorTexture(), color, 0, 0, 0, 0, 0, target.width, target.height);
        encoder.copyTextureToTexture(target.getDepthTexture(), depth, 0, 0, 0, 0, 0, target.width, target.height);
        var reflected = reflections.snapshot();
        // Uploads only when the generation changed, so an unchanged probe costs no transfer.
        if (reflected != null && uploadedReflection != reflected.generation()) {
            reflectionUpload.clear().put(reflected.pixels()).flip();
            encoder.writeToTexture(reflection, reflectionUpload, 0, 0, 0,
                    0, WaterReflectionProbe.WIDTH, WaterReflectionProbe.HEIGHT);
            uploadedReflection = reflected.generation();
        }
        // JOML get(index, buffer) writes at an absolute offset without moving the position, so the
        // position is advanced by hand; otherwise the vec4 puts would start at 0 and overwrite the
        // first matrix.
        data.clear();
        WorldRenderProjection.inverseProjection(state.cameraRenderState).get(0, data);
        data.position(64);
        new Matrix4f(state.cameraRenderState.viewRotationMatrix).get(64, data);
        data.position(128);
        // Width, height, time, and 1 when the device's depth range is 0..1, else 0.
        put(target.width, target.height, time, RenderSystem.getDevice().getDeviceInfo().isZZeroToOne() ? 1f : 0f);
        // Horizontal sun direction: azimuth 0 gives (0, 1) and π/2 gives (-1, 0); w carries sun.
        put(-(float) Math.sin(sunAzimuth), (float) Math.cos(sunAzimuth), 0f, sun);
        put(sky.x, sky.y, sky.z, underwater ? 1f : 0f);
        put(horizon.x, horizon.y, horizon.z, rain);
        Vec3 camera = state.cameraRenderState.pos;
        // Probe origin relative to the camera with w = 1; the whole row is zero while no snapshot
        // exists.
        put(reflected == null ? 0f : (float) (reflected.origin().x - camera.x),
                reflected == null ? 0f : (float) (reflected.origin().y - camera.y),
                reflected == null ? 0f : (float) (reflected.origin().z - camera.z),
                reflected == null ? 0f : 1f);
        data.flip();
        encoder.writeToBuffer(uniforms.slice(), data);
    }

    /**
     * Requires ready(), since the views and buffer are null before the first capture. Depth is
     * sampled NEAREST so it returns stored depths rather than blends across edges.
     */
    void bind(RenderPass pass) {
        pass.setUniform("WaterOptics", uniforms);
        pass.setUniform("WaterReflectionSampler", reflectionView,
                RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
        pass.setUniform("SceneColorSampler", colorView, RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
        pass.setUniform("SceneDepthSampler", depthView, RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
    }

    void complete() { frames++; }
    long frames() { return frames; }
    double reflectionMaxMillis() { return reflections.maxMillis(); }
    /**
     * 0 means no snapshot yet.
     */
    long reflectionGeneration() { var s = reflections.snapshot(); return s == null ? 0 : s.generation(); }
    boolean ready() { return colorView != null && depthView != null && uniforms != null; }

    private void put(float x, float y, float z, float w) { data.putFloat(x).putFloat(y).putFloat(z).putFloat(w); }

    private void init(RenderTarget target) {
        if (target.getDepthTexture() == null)
            throw new IllegalStateException("Water optics requires the native world depth buffer");
        // A change in width, height or either format rebuilds the scene copies; the reflection
        // texture and uniform buffer have fixed sizes and are created once.
        if (color != null && (color.getWidth(0) != target.width || color.getHeight(0) != target.height
                || color.getFormat() != target.getColorTexture().getFormat()
                || depth.getFormat() != target.getDepthTexture().getFormat()))
            releaseImages();
        if (color == null) {
            color = texture("Terra Realis water scene color", target, target.getColorTexture().getFormat());
            depth = texture("Terra Realis water opaque scene depth", target, target.getDepthTexture().getFormat());
            colorView = RenderSystem.getDevice().createTextureView(color);
            depthView = RenderSystem.getDevice().createTextureView(depth);
        }
        if (reflection == null) {
            reflection = RenderSystem.getDevice().createTexture(
                    "Terra Realis bounded underwater reflection environment",
                    5,
                    GpuFormat.RGBA8_UNORM, WaterReflectionProbe.WIDTH, WaterReflectionProbe.HEIGHT, 1, 1);
            reflectionView = RenderSystem.getDevice().createTextureView(reflection);
        }
        if (uniforms == null)
            uniforms = RenderSystem.getDevice().createBuffer(() -> "Terra Realis water optical parameters",
                    136, UNIFORM_BYTES);
    }

    private static GpuTexture texture(String label, RenderTarget target, GpuFormat format) {
        return RenderSystem.getDevice().createTexture(label, 5, format, target.width, target.height, 1, 1);
    }

    /**
     * Views are closed before their textures, and the fields are nulled so init recreates them.
     */
    private void releaseImages() {
        if (colorView != null) colorView.close();
        if (depthView != null) depthView.close();
        if (color != null) color.close();
        if (depth != null) depth.close();
        color = depth = null; colorView = depthView = null;
    }

    @Override public void close() {
        releaseImages();
        reflections.reset();
        // Reset so a later capture uploads into the recreated reflection texture.
        uploadedReflection = -1;
        if (reflectionView != null) reflectionView.close();
        if (reflection != null) reflection.close();
        reflectionView = null;
        reflection = null;
        if (uniforms != null) { uniforms.close(); uniforms = null; }
    }
}
