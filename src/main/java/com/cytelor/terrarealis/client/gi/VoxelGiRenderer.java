/*
 * Collects camera, sky, weather and voxel-volume state at the end of level extraction. At render
 * time it packs that state into one uniform block and runs a chain of full-screen passes that add
 * indirect light and volumetric clouds to the main target. The extraction listener publishes an
 * immutable Frame through a volatile field, renderProjection may swap in a newer projection, and
 * render uses whichever Frame is current. GPU textures, views, pipelines and the uniform buffer
 * are created lazily by init on the first render and resized when the viewport changes. close
 * releases them and resets the caches, so the next render re-uploads and rebuilds everything.
 */
package com.cytelor.terrarealis.client.gi;

import com.cytelor.terrarealis.client.TerraRealisConfig;
import com.cytelor.terrarealis.client.TerraRealisInfiniteHorizonRenderer;
import com.cytelor.terrarealis.client.TerraRealisRayTracingEngine;
import com.cytelor.terrarealis.client.WeatherClient;
import com.cytelor.terrarealis.client.WorldRenderProjection;
import com.cytelor.terrarealis.worldgen.atmosphere.WeatherField;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.commands.CommandEncoder;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FogType;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Uploads the compact radiosity textures and composites indirect light. */
public final class VoxelGiRenderer {
    /**
     * Diagnostic snapshot: whether the last render ran, how many renders completed, and the
     * volume's known cells, light count and generation (all zero when GI is off).
     */
    public record Status(boolean ready, long frames, int knownCells, int lights, long generation) {}

    /**
     * Per-frame sky state. x and z are camera coordinates wrapped into [0, 65536), time is seconds
     * wrapped by a fixed period, r/g/b is the sky colour in linear form, and salt seeds the cloud
     * noise. clouds gates the cloud noise and atmosphere gates the scattering layer; each has its
     * own conditions.
     */
    private record Sky(float x, float y, float z, float time, float bottom, float coverage,
            boolean clouds, boolean atmosphere, float rain, AtmosphericLight.Sun sun,
            float r, float g, float b, WeatherField.Sample weather, long salt) {}

    /**
     * Everything render needs from one extracted frame. volume is null when rtgi is off; gi is
     * then false and x/y/z is zero. Otherwise x/y/z is the camera position relative to the volume
     * origin.
     */
    private record Frame(VoxelGiVolume.Snapshot volume, Matrix4f inverse, float x, float y, float z,
            float daylight, float sunAngle, int samples, boolean gi, Sky sky) {}

    private static final VoxelGiVolume volume = new VoxelGiVolume();
    /**
     * Readers copy this to a local once, so every field they use comes from the same Frame even if
     * the listener replaces it meanwhile.
     */
    private static volatile Frame frame;
    private static volatile Status status = new Status(false, 0L, 0, 0, 0L);
    private static GpuTexture material;
    private static GpuTexture minimum;
    private static GpuTexture maximum;
    private static GpuTexture radiance;
    private static GpuTexture indirect;
    private static GpuTexture composite;
    private static GpuTexture atmosphere;
    private static GpuTextureView materialView;
    private static GpuTextureView minimumView;
    private static GpuTextureView maximumView;
    private static GpuTextureView radianceView;
    private static GpuTextureView indirectView;
    private static GpuTextureView compositeView;
    private static GpuTextureView atmosphereView;
    private static GpuBuffer uniforms;
    private static CloudNoiseAtlas cloudNoise;
    private static boolean cachedNoiseReady;
    private static GpuTexture emptyRange;
    private static GpuTextureView emptyRangeView;
    private static RenderPipeline cachePipeline;
    private static RenderPipeline tracePipeline;
    private static RenderPipeline compositePipeline;
    private static RenderPipeline atmospherePipeline;
    /**
     * Voxel generation currently held by the material/minimum/maximum textures; -1 matches no real
     * generation, so the first GI render always uploads.
     */
    private static long uploaded = -1L;
    private static int width;
    private static int height;
    /**
     * Daylight and sun angle the radiance cache was last built with; the NaN angle fails the
     * isFinite check and forces a rebuild.
     */
    private static float cachedDaylight = -1.0f;
    private static float cachedSunAngle = Float.NaN;
    private static long cacheBuilds;
    private static Sky cachedSky;
    private static volatile boolean atmosphereReady;
    private static int atmosphereWidth;
    private static int atmosphereHeight;
    private static boolean registered;
    /**
     * 82 vec4 slots: four for the inverse matrix, five for camera, volume and viewport data, 32
     * light positions, 32 light colours, and nine for sky, weather and the salt.
     */
    private static final int UNIFORM_BYTES = 82 * 16;
    private static final ByteBuffer uniformData =
            ByteBuffer.allocateDirect(UNIFORM_BYTES).order(ByteOrder.nativeOrder());

    public static Status status() { return status; }
    public static long cacheBuilds() { return cacheBuilds; }

    /**
     * NaN until the listener has published a frame.
     */
    public static double reconstructionError() {
        Frame f = frame;
        return f == null ? Double.NaN : WorldRenderProjection.reconstructionError(f.inverse);
    }

    /**
     * Replaces only the inverse view-projection and, for GI frames, the camera-to-volume offset;
     * volume, sky and lighting stay from the extracted frame. Does nothing before the first frame
     * exists.
     */
    public static void renderProjection(CameraRenderState camera) {
        Frame f = frame;
        if (f == null) return;
        Matrix4f inverse = WorldRenderProjection.inverseViewProjection(camera);
        frame = new Frame(f.volume, inverse,
                f.gi ? (float) (camera.pos.x - f.volume.x()) : 0.0f,
                f.gi ? (float) (camera.pos.y - f.volume.y()) : 0.0f,
                f.gi ? (float) (camera.pos.z - f.volume.z()) : 0.0f,
                f.daylight, f.sunAngle, f.samples, f.gi, f.sky);
    }

    /**
     * Size of the indirect-light target chosen by init; 0 by 0 before the first render and after
     * close.
     */
    public static LightingResolution traceResolution() { return new LightingResolution(width, height); }
    public static WeatherField.Sample weather() { Frame f = frame; return f == null ? null : f.sky.weather; }
    /** True when this renderer's clouds replace Minecraft's native clouds. */
    public static boolean replacesNativeClouds() {
        Frame f = frame;
        // atmosphereReady is set at the end of render, so this turns true only after a completed
        // render with the atmosphere enabled.
        return atmosphereReady && f != null && f.sky.clouds
                && TerraRealisConfig.get().atmosferaVolumetrica
                && TerraRealisRayTracingEngine.diagnostica().stato()
                == TerraRealisRayTracingEngine.Stato.ATTIVO;
    }

    public static void register() {
        // The flag is never cleared, so the listener is added once even across close.
        if (registered) return;
        registered = true;
        LevelExtractionEvents.END_EXTRACTION.register(ctx -> {
            TerraRealisConfig config = TerraRealisConfig.get();
            // With both features off, clearing the frame makes render return false and
            // replacesNativeClouds report false.
            if (!config.rtgiAttivo && !config.atmosferaVolumetrica) {
                frame = null;
                atmosphereReady = false;
                return;
            }
            CameraRenderState camera = ctx.levelState().cameraRenderState;
            // The volume is moved around the camera before taking the snapshot. A null snapshot
            // with GI on means no usable data, so no frame is published and status goes not-ready
            // while keeping its frame count.
            if (config.rtgiAttivo) volume.update(ctx.level(), camera.pos);
            VoxelGiVolume.Snapshot v = config.rtgiAttivo ? volume.snapshot() : null;
            if (config.rtgiAttivo && v == null) {
                frame = null;
                status = new Status(false, status.frames, 0, 0, 0L);
                return;
            }
            var levelState = ctx.levelState();
            var skyState = levelState.skyRenderState;
            // The scattering layer needs a sky-lit dimension and a camera whose fog type is NONE
            // or ATMOSPHERIC; Blindness or Darkness on the camera entity turns it off.
            boolean air = camera.fogType == FogType.NONE || camera.fogType == FogType.ATMOSPHERIC;
            boolean hasSky = ctx.level().dimensionType().hasSkyLight();
            boolean enabled = config.atmosferaVolumetrica && hasSky && air;
            if (Minecraft.getInstance().getCameraEntity() instanceof LivingEntity living
                    && (living.hasEffect(MobEffects.BLINDNESS)
                    || living.hasEffect(MobEffects.DARKNESS))) enabled = false;
            float rain = ctx.level().getRainLevel(levelState.worldPartialTicks);
            // The sun's power later becomes the frame's daylight value.
            AtmosphericLight.Sun sun = AtmosphericLight.sun(skyState.sunAngle, rain, hasSky);
            var color = skyState.skyColor;
            WeatherField.Sample weather = WeatherClient.sample(ctx.level(), levelState.gameTime,
                    rain, ctx.level().getThunderLevel(levelState.worldPartialTicks));
            long salt = WeatherClient.salt(ctx.level());
            // Horizontal coordinates are wrapped so they stay small enough for float precision,
            // e.g. x = -10 gives -10 - (-1 × 65536) = 65526; y is not wrapped. Ticks plus partial
            // tick over 20 give seconds, a non-finite cloud height falls back to 192, and each sky
            // channel is clamped at 0 and raised to 2.2, e.g. 0.5 becomes about 0.218.
            Sky sky = new Sky((float) (camera.pos.x - Math.floor(camera.pos.x / 65536.0) * 65536.0),
                    (float) camera.pos.y, (float)
                    (camera.pos.z - Math.floor(camera.pos.z / 65536.0) * 65536.0),
                    (float) ((levelState.gameTime + levelState.worldPartialTicks) / 20.0
                            % 100824.61538461538),
                    Float.isFinite(levelState.cloudHeight) ? levelState.cloudHeight : 192.0f,
                    (float) weather.coverage(),
                    config.atmosferaVolumetrica && hasSky
                            && Minecraft.getInstance().options.getCloudStatus() != CloudStatus.OFF,
                    enabled, rain, sun, color == null ? 0.0f : (float) Math.pow(
                            Math.max(0.0f, color.x()), 2.2),
                    color == null ? 0.0f : (float) Math.pow(Math.max(0.0f, color.y()), 2.2),
                    color == null ? 0.0f : (float) Math.pow(Math.max(0.0f, color.z()), 2.2),
                    weather, salt);
            // Built from the view rotation only, without translation, so reconstructed positions
            // are camera-relative like the offsets stored beside it.
            Matrix4f inverse = new Matrix4f(camera.projectionMatrix)
                    .mul(camera.viewRotationMatrix).invert();
            // Samples are clamped to 8..32, e.g. a configured 4 becomes 8 and 64 becomes 32.
            frame = new Frame(v, inverse, v == null ? 0.0f : (float) (camera.pos.x - v.x()),
                    v == null ? 0.0f : (float) (camera.pos.y - v.y()),
                    v == null ? 0.0f : (float) (camera.pos.z - v.z()),
                    sun.power(), skyState.sunAngle,
                    Math.clamp(config.campioniRaggi, 8, 32),
                    config.rtgiAttivo, sky);
        });
    }

    /**
     * Records the cloud and GI passes against target and overwrites its colour with the result.
     * Returns false without any GPU work when no frame exists or the target lacks a depth texture.
     */
    public static boolean render(RenderTarget target) {
        Frame f = frame;
        if (f == null || target.getDepthTextureView() == null) return false;
        init(target.width, target.height);
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The radiance cache is rebuilt only with GI on, and only when an input has moved past a
        // tolerance. Those inputs are a new generation, daylight beyond 0.025, sun angle beyond
        // 0.035 rad, cloud flag, height, coverage, salt or evolution, or, with clouds, more than 2
        // s of time. IEEEremainder folds the angle difference into [-π, π], so cached 6.27 against
        // new 0.01 gives about -0.023 and no rebuild.
        boolean refresh = f.gi && (uploaded != f.volume.generation()
                || Math.abs(cachedDaylight - f.daylight) > 0.025f
                || !Float.isFinite(cachedSunAngle)
                || Math.abs(Math.IEEEremainder(cachedSunAngle - f.sunAngle,
                Math.PI * 2.0)) > 0.035
                || cachedSky == null || cachedSky.clouds != f.sky.clouds
                || cachedSky.bottom != f.sky.bottom
                || Math.abs(cachedSky.coverage - f.sky.coverage) > 0.01
                || cachedSky.salt != f.sky.salt
                || Math.abs(cachedSky.weather.evolution() - f.sky.weather.evolution()) > 0.01
                || f.sky.clouds && Math.abs(cachedSky.time - f.sky.time) > 2.0f);
        // Runs after refresh was computed, because refresh compares against the old uploaded
        // generation.
        if (f.gi && uploaded != f.volume.generation()) {
            upload(encoder, material, f.volume.materials());
            upload(encoder, minimum, f.volume.minimum());
            upload(encoder, maximum, f.volume.maximum());
            uploaded = f.volume.generation();
        }
        // A change in noise readiness forces a cache rebuild because the cache pass samples the
        // noise.
        if (cloudNoise == null) cloudNoise = new CloudNoiseAtlas();
        boolean noiseReady = cloudNoise.update(f.sky.salt, f.sky.clouds, encoder);
        refresh |= f.gi && cachedNoiseReady != noiseReady;
        cachedNoiseReady = noiseReady;
        // The matrix goes to byte 0 through an absolute write that leaves the position alone, so
        // the position is moved to 64 by hand before the relative vec4 writes.
        ByteBuffer data = uniformData.clear();
        f.inverse.get(0, data);
        data.position(64);
        // w tells the shaders whether device clip depth runs from zero to one (1) or from minus
        // one to one (0).
        put(data, f.x, f.y, f.z, RenderSystem.getDevice().getDeviceInfo().isZZeroToOne() ? 1.0f : 0.0f);
        put(data, VoxelGiVolume.SIZE, 512.0f, f.gi ? f.volume.lights().size() : 0, f.daylight);
        put(data, target.width, target.height, width, height);
        put(data, f.samples, f.gi ? 0.85f : 0.0f, 20.0f, f.sunAngle);
        // floorMod keeps the origin in [0, 4096) even for negative coordinates, e.g. -5 gives
        // 4091.
        put(data, f.gi ? Math.floorMod(f.volume.x(), 4096) : 0.0f,
                f.gi ? Math.floorMod(f.volume.y(), 4096) : 0.0f,
                f.gi ? Math.floorMod(f.volume.z(), 4096) : 0.0f, 0.0f);
        // Exactly 32 position slots are always written; lights past the 32nd are not sent, and
        // empty slots are zero.
        for (int i = 0; i < 32; i++) {
            var l = f.gi && i < f.volume.lights().size() ? f.volume.lights().get(i) : null;
            if (l == null) put(data, 0.0f, 0.0f, 0.0f, 0.0f);
            else put(data, l.x(), l.y(), l.z(), l.power());
        }
        // A second loop so the colours form their own contiguous 32-slot array after the
        // positions.
        for (int i = 0; i < 32; i++) {
            var l = f.gi && i < f.volume.lights().size() ? f.volume.lights().get(i) : null;
            if (l == null) put(data, 0.0f, 0.0f, 0.0f, 0.0f);
            else put(data, l.r(), l.g(), l.b(), 0.0f);
        }
        put(data, f.sky.x, f.sky.y, f.sky.z, f.sky.time);
        put(data, f.sky.bottom, (float) f.sky.weather.thickness(), f.sky.coverage,
                f.sky.clouds ? 1.0f : 0.0f);
        put(data, f.sky.sun.r(), f.sky.sun.g(), f.sky.sun.b(), f.sky.sun.power());
        put(data, f.sky.r, f.sky.g, f.sky.b, f.sky.atmosphere ? 1.0f : 0.0f);
        put(data, atmosphereWidth, atmosphereHeight, f.sky.rain, 0.0f);
        var weather = f.sky.weather;
        put(data, (float) weather.humidity(), (float) weather.instability(),
                (float) weather.evolution(), noiseReady ? 1.0f : 0.0f);
        put(data, (float) weather.stratus(), (float) weather.cumulus(), (float) weather.cirrus(),
                (float) weather.convection());
        // Drift is wrapped into [0, 65536) in the same way as the camera coordinates.
        put(data, (float) (weather.driftX() - Math.floor(weather.driftX() / 65536.0) * 65536.0),
                (float) (weather.driftZ() - Math.floor(weather.driftZ() / 65536.0) * 65536.0), 0.0f, 0.0f);
        // The 64-bit salt is split into low and high 32-bit words so the shader can rebuild it
        // from integer slots.
        data.putInt((int) f.sky.salt).putInt((int) (f.sky.salt >>> 32)).putInt(0).putInt(0);
        // The limit becomes the written length, 1312 bytes, which equals UNIFORM_BYTES, so the
        // whole buffer is replaced.
        data.flip();
        encoder.writeToBuffer(uniforms.slice(), data);

        // The cached values are recorded only after a rebuild, so later frames compare against the
        // inputs the cache was actually built from.
        if (refresh) {
            try (RenderPass pass = pass(encoder, cachePipeline, radianceView,
                    "Terra Realis voxel diffuse transport")) {
                pass.setUniform("CloudNoiseSampler", cloudNoise.view(),
                        RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
                pass.setUniform("MaterialSampler", materialView, nearest());
                pass.setUniform("MinimumSampler", minimumView, nearest());
                pass.setUniform("MaximumSampler", maximumView, nearest());
                pass.draw(3, 1, 0, 0);
            }
            cachedDaylight = f.daylight;
            cachedSunAngle = f.sunAngle;
            cachedSky = f.sky;
            cacheBuilds++;
        }
        // The atmosphere and trace passes fill the textures the composite samples, so they must
        // come first. The trace reads the radiance cache from this or an earlier rebuild.
        try (RenderPass pass = pass(encoder, atmospherePipeline, atmosphereView,
                "Terra Realis single-scattering cloud layer")) {
            pass.setUniform("DepthSampler", target.getDepthTextureView(), nearest());
            pass.setUniform("CloudNoiseSampler", cloudNoise.view(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            pass.setUniform("HorizonRangeSampler", horizonRange(), nearest());
            pass.draw(3, 1, 0, 0);
        }
        try (RenderPass pass = pass(encoder, tracePipeline, indirectView,
                "Terra Realis geometric hemisphere rays")) {
            pass.setUniform("DepthSampler", target.getDepthTextureView(), nearest());
            pass.setUniform("MaterialSampler", materialView, nearest());
            pass.setUniform("MinimumSampler", minimumView, nearest());
            pass.setUniform("MaximumSampler", maximumView, nearest());
            pass.setUniform("RadianceSampler", radianceView, nearest());
            pass.draw(3, 1, 0, 0);
        }
        // The composite samples the target's colour, so it draws into a separate texture that is
        // then copied back over the target.
        try (RenderPass pass = pass(encoder, compositePipeline, compositeView,
                "Terra Realis depth-aware GI composition")) {
            pass.setUniform("MainSampler", target.getColorTextureView(), nearest());
            pass.setUniform("DepthSampler", target.getDepthTextureView(), nearest());
            pass.setUniform("IndirectSampler", indirectView, nearest());
            pass.setUniform("AtmosphereSampler", atmosphereView, nearest());
            pass.setUniform("HorizonRangeSampler", horizonRange(), nearest());
            pass.draw(3, 1, 0, 0);
        }
        encoder.copyTextureToTexture(composite, target.getColorTexture(), 0, 0, 0, 0, 0,
                target.width, target.height);
        // Read by replacesNativeClouds; updated only after every pass has been recorded.
        atmosphereReady = f.sky.atmosphere;
        status = new Status(true, status.frames + 1, f.gi ? f.volume.knownCells() : 0,
                f.gi ? f.volume.lights().size() : 0, f.gi ? f.volume.generation() : 0L);
        return true;
    }

    /**
     * Writes one 16-byte vec4 at the current position and advances it.
     */
    private static void put(ByteBuffer b, float x, float y, float z, float w) {
        b.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
    }

    /**
     * Copies the array into a fresh direct buffer and writes the full 512 by 216 region of the
     * texture.
     */
    private static void upload(CommandEncoder e, GpuTexture t, byte[] data) {
        ByteBuffer b = ByteBuffer.allocateDirect(data.length);
        b.put(data).flip();
        e.writeToTexture(t, b, 0, 0, 0, 0, 512, 216);
    }

    /**
     * Clamp-to-edge nearest filtering, used for every exact-texel lookup.
     */
    private static GpuSampler nearest() {
        return RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
    }

    /**
     * Falls back to the 1x1 placeholder so the HorizonRangeSampler binding is always filled.
     */
    private static GpuTextureView horizonRange() {
        GpuTextureView range = TerraRealisInfiniteHorizonRenderer.atmosphereRange();
        return range == null ? emptyRangeView : range;
    }

    /**
     * Opens a pass on target with no depth attachment, then binds the pipeline and uniform block.
     * If either step throws, the pass is closed before rethrowing so it is not left open on the
     * encoder.
     */
    private static RenderPass pass(CommandEncoder e, RenderPipeline pipeline, GpuTextureView target, String label) {
        CompiledRenderPipeline compiled = RenderSystem.getCompiledPipeline(pipeline);
        RenderPass p = e.createRenderPass(() -> label, target, Optional.empty());
        try {
            p.setPipeline(compiled);
            p.setUniform("VoxelGiConfig", uniforms);
            return p;
        } catch (RuntimeException failure) {
            p.close();
            throw failure;
        }
    }

    /**
     * Full-screen pipeline: a shared screenquad vertex shader, fragment shader post/<name>, no
     * culling and no depth state. The bind group holds the uniform block and then the given
     * samplers, so their names must match the setUniform calls in render. voxel_composite writes
     * RGBA8 to match the composite texture; the rest write RGBA16 float.
     */
    private static RenderPipeline pipeline(String name, String... samplers) {
        var layout = BindGroupLayout.builder().withUniform("VoxelGiConfig", UniformType.UNIFORM_BUFFER);
        for (String s : samplers) layout.withUniform(s, UniformType.COMBINED_IMAGE_SAMPLER);
        var b = RenderPipeline.builder(new RenderPipeline.Snippet[0])
                .withLocation(Identifier.fromNamespaceAndPath("terra_realis", name))
                .withVertexShader(Identifier.fromNamespaceAndPath("minecraft", "core/screenquad"))
                .withFragmentShader(Identifier.fromNamespaceAndPath("terra_realis", "post/" + name))
                .withBindGroupLayout(layout.build()).withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
                .withCull(false).withDepthStencilState(Optional.empty())
                .withColorTargetState(new ColorTargetState(Optional.empty(),
                        name.equals("voxel_composite") ? GpuFormat.RGBA8_UNORM : GpuFormat.RGBA16_FLOAT, 15));
        return b.build();
    }

    /**
     * Single-layer, single-mip 2D texture.
     */
    private static GpuTexture texture(String label, int w, int h, GpuFormat format) {
        return RenderSystem.getDevice().createTexture(label, 15, format, w, h, 1, 1);
    }

    /**
     * Creates the fixed-size resources once, keyed on material being null. It then sizes the
     * atmosphere, indirect and composite targets for a w by h viewport, recreating each only when
     * its size changes.
     */
    private static void init(int w, int h) {
        if (material == null) {
            material = texture("Terra Realis voxel materials", 512, 216, GpuFormat.RGBA8_UNORM);
            minimum = texture("Terra Realis voxel bounds and emission", 512, 216, GpuFormat.RGBA8_UNORM);
            maximum = texture("Terra Realis voxel bounds and sky", 512, 216, GpuFormat.RGBA8_UNORM);
            // Six 512 by 216 tiles stacked vertically.
            radiance = texture("Terra Realis diffuse radiance cache", 512, 216 * 6, GpuFormat.RGBA16_FLOAT);
            materialView = RenderSystem.getDevice().createTextureView(material);
            minimumView = RenderSystem.getDevice().createTextureView(minimum);
            maximumView = RenderSystem.getDevice().createTextureView(maximum);
            radianceView = RenderSystem.getDevice().createTextureView(radiance);
            uniforms = RenderSystem.getDevice().createBuffer(
                    () -> "Terra Realis voxel GI uniforms", 136, UNIFORM_BYTES);
            emptyRange = texture("Terra Realis clear horizon range", 1, 1, GpuFormat.R32_FLOAT);
            emptyRangeView = RenderSystem.getDevice().createTextureView(emptyRange);
            // The placeholder is cleared once so it has defined contents before it is first
            // sampled.
            RenderSystem.getDevice().createCommandEncoder()
                    .clearColorTexture(emptyRange, new Vector4f());
            cachePipeline = pipeline("voxel_radiance", "MaterialSampler",
                    "MinimumSampler", "MaximumSampler", "CloudNoiseSampler");
            tracePipeline = pipeline("voxel_trace", "DepthSampler", "MaterialSampler",
                    "MinimumSampler", "MaximumSampler", "RadianceSampler");
            compositePipeline = pipeline("voxel_composite", "MainSampler", "DepthSampler",
                    "IndirectSampler", "AtmosphereSampler", "HorizonRangeSampler");
            atmospherePipeline = pipeline("atmosphere", "DepthSampler",
                    "HorizonRangeSampler", "CloudNoiseSampler");
        }
        // Trace size uses forViewport with 512 and atmosphere size with 320.
        LightingResolution traceSize = LightingResolution.forViewport(w, h, 512);
        int nw = traceSize.width();
        int nh = traceSize.height();
        LightingResolution atmosphereSize = LightingResolution.forViewport(w, h, 320);
        int aw = atmosphereSize.width();
        int ah = atmosphereSize.height();
        // The view is closed before its texture, and the new size is stored before the replacement
        // is created.
        if (atmosphere == null || atmosphereWidth != aw || atmosphereHeight != ah) {
            if (atmosphereView != null) atmosphereView.close();
            if (atmosphere != null) atmosphere.close();
            atmosphereWidth = aw;
            atmosphereHeight = ah;
            atmosphere = texture("Terra Realis bounded volumetric clouds", aw, ah,
                    GpuFormat.RGBA16_FLOAT);
            atmosphereView = RenderSystem.getDevice().createTextureView(atmosphere);
        }
        // The composite must match the full viewport for the copy in render, so it is recreated on
        // any w or h change even when the trace size stays the same.
        if (width != nw || height != nh || composite == null
                || composite.getWidth(0) != w || composite.getHeight(0) != h) {
            if (indirectView != null) indirectView.close();
            if (indirect != null) indirect.close();
            if (compositeView != null) compositeView.close();
            if (composite != null) composite.close();
            width = nw;
            height = nh;
            indirect = texture("Terra Realis quarter-resolution indirect light", width, height, GpuFormat.RGBA16_FLOAT);
            composite = texture("Terra Realis GI composition", w, h, GpuFormat.RGBA8_UNORM);
            indirectView = RenderSystem.getDevice().createTextureView(indirect);
            compositeView = RenderSystem.getDevice().createTextureView(composite);
        }
    }

    /**
     * Releases the noise atlas, textures, views and uniform buffer, and empties the voxel volume.
     * It clears the frame and cache markers so the next render calls init, re-uploads and
     * rebuilds. The status frame count is kept.
     */
    public static void close() {
        if (cloudNoise != null) {
            cloudNoise.close();
            cloudNoise = null;
        }
        cachedNoiseReady = false;
        frame = null;
        volume.reset();
        atmosphereReady = false;
        cachedSky = null;
        // Views are closed before the textures they view.
        for (GpuTextureView view : new GpuTextureView[] { materialView, minimumView, maximumView, radianceView,
                indirectView, compositeView, atmosphereView }) if (view != null) view.close();
        for (GpuTexture t : new GpuTexture[] { material, minimum, maximum, radiance, indirect, composite, atmosphere }) if (t != null) t.close();
        if (uniforms != null) uniforms.close();
        if (emptyRangeView != null) {
            emptyRangeView.close();
            emptyRangeView = null;
        }
        if (emptyRange != null) {
            emptyRange.close();
            emptyRange = null;
        }
        atmosphere = null;
        composite = null;
        indirect = null;
        radiance = null;
        maximum = null;
        minimum = null;
        material = null;
        atmosphereView = null;
        compositeView = null;
        indirectView = null;
        radianceView = null;
        maximumView = null;
        minimumView = null;
        materialView = null;
        uniforms = null;
        // Back to the initial markers, so the first GI render after close uploads the voxels and
        // rebuilds the radiance cache.
        uploaded = -1L;
        cachedDaylight = -1.0f;
        cachedSunAngle = Float.NaN;
        height = 0;
        width = 0;
        status = new Status(false, status.frames, 0, 0, 0L);
    }

    private VoxelGiRenderer() {}
}
