// Stand-in for Minecraft 26.3 (not the real code): one frame = extract, renderLevel, post effects (recorded, not drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.client.renderer.state.GameRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import org.joml.Matrix4f;

/**
 * Runs one frame per render call: extract fills the shared level render state from the camera
 * entity and the level, renderLevel runs only when that extraction got to its end, and then the
 * requested post chains are loaded and recorded against the main target. Loaded chains stay cached
 * per id until a resource reload clears them.
 */
public class GameRenderer implements AutoCloseable {
    /** A request that marks the end of the frame; it names no chain. */
    public static final Identifier END_OF_FRAME_POST_EFFECT = Identifier.withDefaultNamespace("end_of_frame");
    /**
     * In this stub the field of view is fixed at 70 degrees, whereas Minecraft takes it from the
     * FOV option and the effects that change it.
     */
    public static final float FOV_DEGREES = 70f, NEAR = 0.05f;

    private final Minecraft minecraft;
    private final GameRenderState gameRenderState = new GameRenderState();
    /**
     * In this stub the main target is a fixed 854 by 480 target owned here, whereas Minecraft
     * sizes its main target to the window and resizes it with the window.
     */
    private final RenderTarget mainRenderTarget = new RenderTarget("main", 854, 480, true);
    private final ProjectionMatrixBuffer levelProjectionMatrixBuffer = new ProjectionMatrixBuffer();
    private final Camera mainCamera = new Camera();
    private final FogRenderer fogRenderer = new FogRenderer();
    private final LevelRenderer levelRenderer;
    private final List<Identifier> requestedPostEffects = new ArrayList<>();
    private final List<Identifier> appliedPostEffects = new ArrayList<>();
    private final Map<Identifier, Optional<PostChain>> postChains = new HashMap<>();
    private ResourceManager resourceManager = ResourceManager.ofClassPath("assets");
    private boolean levelExtracted;
    /** Frames rendered so far. */
    public long frames;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.levelRenderer = new LevelRenderer(minecraft, this);
    }

    public GameRenderState gameRenderState() { return gameRenderState; }
    public RenderTarget mainRenderTarget() { return mainRenderTarget; }
    public Camera getMainCamera() { return mainCamera; }
    public LevelRenderer levelRenderer() { return levelRenderer; }
    public List<Identifier> getRequestedPostEffects() { return requestedPostEffects; }
    public List<Identifier> getAppliedPostEffects() { return appliedPostEffects; }

    /** The whole frame, run once per client tick. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        extract(deltaTracker, renderLevel);
        if (levelExtracted) renderLevel(deltaTracker);
        preparePostEffects(requestedPostEffects);
        applyPostEffects();
        RenderSystem.getDynamicUniforms().reset();
        gameRenderState.frame++;
        frames++;
    }

    /** Fills the level render state (camera, fog, sky, entities) and fires the extraction events. */
    public void extract(DeltaTracker deltaTracker, boolean renderLevel) {
        ClientLevel level = minecraft.level;
        levelExtracted = false;
        if (!renderLevel || level == null || minecraft.getCameraEntity() == null) return;
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        LevelRenderState state = gameRenderState.levelRenderState;
        CameraRenderState camera = state.cameraRenderState;
        mainCamera.setup(level, minecraft.getCameraEntity(), partial);
        camera.pos = mainCamera.position();
        camera.blockPos = mainCamera.blockPosition();
        camera.xRot = mainCamera.xRot();
        camera.yRot = mainCamera.yRot();
        camera.initialized = true;
        int distance = minecraft.options.getEffectiveRenderDistance();
        float far = Math.max(distance * 64f, 256f);
        // Reverse depth: far maps to 0, near to 1.
        camera.projectionMatrix.setPerspective((float) Math.toRadians(FOV_DEGREES),
                mainRenderTarget.width / (float) mainRenderTarget.height, far, NEAR, true);
        camera.viewRotationMatrix.rotationX((float) Math.toRadians(camera.xRot)).rotateY((float) Math.toRadians(camera.yRot + 180f));
        camera.cullFrustum = new Frustum(new Matrix4f(camera.projectionMatrix).mul(camera.viewRotationMatrix), camera.pos.x, camera.pos.y, camera.pos.z);
        camera.fogType = mainCamera.getFluidInCamera();
        camera.fogData = fogRenderer.setupFog(mainCamera, distance, deltaTracker, 0f, level);
        state.gameTime = level.getGameTime();
        state.worldPartialTicks = partial;
        boolean sky = level.dimensionType().hasSkyLight();
        float rain = level.getRainLevel(partial);
        state.skyRenderState.sunAngle = (float) (((level.getDayTime() - 6000L) % 24000L) / 24000.0 * Math.PI * 2.0);
        float daylight = Math.clamp((float) Math.cos(state.skyRenderState.sunAngle) * 2f + 0.5f, 0f, 1f);
        int skyColor = level.environmentAttributes().getValue(net.minecraft.world.attribute.EnvironmentAttributes.SKY_COLOR, camera.blockPos);
        state.skyRenderState.skyColor = sky ? new org.joml.Vector3f((skyColor >> 16 & 255) / 255f, (skyColor >> 8 & 255) / 255f,
                (skyColor & 255) / 255f).mul(daylight * (1f - 0.6f * rain)) : null;
        state.skyRenderState.rainBrightness = 1f - rain * 0.75f;
        state.cloudHeight = sky ? 192.33f : Float.NaN;
        levelRenderer.extractEntities(partial);
        LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(
                new LevelExtractionContext(level, state, mainCamera));
        levelExtracted = true;
    }

    /** Uploads the projection, then the level renderer meshes and draws. */
    public void renderLevel(DeltaTracker deltaTracker) {
        Matrix4f projection = new Matrix4f(gameRenderState.levelRenderState.cameraRenderState.projectionMatrix);
        GpuBufferSlice slice = levelProjectionMatrixBuffer.getBuffer(projection);
        RenderSystem.setProjectionMatrix(slice);
        levelRenderer.renderLevel();
    }

    /** Loads every requested chain that exists; the applied list holds the ones loaded, in request order. */
    public void preparePostEffects(List<Identifier> requested) {
        appliedPostEffects.clear();
        for (Identifier id : requested) {
            if (id.equals(END_OF_FRAME_POST_EFFECT)) continue;
            if (postChains.computeIfAbsent(id, key -> Optional.ofNullable(PostChain.load(resourceManager, key))).isPresent())
                appliedPostEffects.add(id);
        }
    }

    public void applyPostEffects() {
        for (Identifier id : appliedPostEffects) {
            PostChain chain = postChains.getOrDefault(id, Optional.empty()).orElse(null);
            if (chain != null) chain.process(mainRenderTarget, GraphicsResourceAllocator.UNPOOLED);
        }
    }

    public void setLevel(ClientLevel level) {
        levelRenderer.setLevel(level);
    }

    public void onResourceManagerReload(ResourceManager resources) {
        resourceManager = resources;
        postChains.clear();
    }

    @Override
    public void close() {
        levelRenderer.close();
        levelProjectionMatrixBuffer.close();
    }
}
