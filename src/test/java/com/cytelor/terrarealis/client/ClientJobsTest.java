/*
 * Client-side integration tests run in the same running game. They cover how the graphics config
 * is loaded, normalised, set aside when broken and saved, along with the settings, world-rules and
 * diagnostics screens and the entity renderers. Further tests check wind sound, particles and
 * elytra push, cloud coverage, ambient particles and sounds, swimming with a current, and the
 * continuous fluid renderer taking over native water meshes. A probe hooked once on
 * END_CLIENT_TICK lets a test read client motion partway through a tick. Each test records the
 * config fields, weather, world rules or player position it changes and restores them in finally,
 * and closeScreen clears the probe and the open screen after every test.
 */
package com.cytelor.terrarealis.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.cytelor.terrarealis.GameFixture;
import com.cytelor.terrarealis.dungeon.DungeonMobs;
import com.cytelor.terrarealis.dungeon.KeeperAspect;
import com.cytelor.terrarealis.dungeon.StoneSentinel;
import com.cytelor.terrarealis.entity.ChairSeat;
import com.cytelor.terrarealis.entity.RegistrumEntitatum;
import com.cytelor.terrarealis.performance.ServerPerformance;
import com.cytelor.terrarealis.settings.WorldSettings;
import com.google.gson.Gson;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.FluidRenderer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import com.cytelor.terrarealis.worldgen.hydrology.FluidSnapshotPayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import com.cytelor.terrarealis.worldgen.atmosphere.TerraRealisAtmosphericWind;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Issue 12: the client jobs that wait only on the stand-in, each driven through the running game. */
class ClientJobsTest {
    /**
     * Used both to snapshot the config as JSON for restoring and to compare config objects by
     * their serialised form.
     */
    private static final Gson GSON = new Gson();
    /** Runs after the mod's END_CLIENT_TICK listeners and before the client player sends its motion. */
    private static volatile Consumer<Minecraft> probe;

    static {
        // Starts the shared game before the listener is registered; the listener is added once for
        // the whole class, and each test only sets or clears the volatile probe.
        GameFixture.game();
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // The probe is read once into a local, so the null check and the call use the same
            // value even if a test clears it in between.
            Consumer<Minecraft> p = probe;
            if (p != null) p.accept(mc);
        });
    }

    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void closeScreen() {
        // Clearing the probe keeps one test's callback from running during a later test's ticks.
        probe = null;
        mc.setScreenAndShow(null);
    }

    /** Copies the saved values back into the live config object (screens keep a reference to it) and saves. */
    private static void restore(String json) throws ReflectiveOperationException {
        // Parses the snapshot into a new object and copies each instance field onto the live one,
        // so screens holding the live object see the restored values.
        TerraRealisConfig saved = GSON.fromJson(json, TerraRealisConfig.class), live = TerraRealisConfig.get();
        for (Field f : TerraRealisConfig.class.getDeclaredFields()) {
            // Static fields belong to the class, not to either object, so copying them would
            // rewrite class-wide state such as the held instance.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.set(live, f.get(saved));
        }
        // Writes the restored values back to the config file.
        TerraRealisConfig.salva();
    }

    private String screenText() {
        // The screen's text as lines, used both for text checks and as failure messages.
        return String.join("\n", mc.describeScreen());
    }

    private AbstractWidget widget(String prefix) {
        // Takes the first widget on the open screen whose label starts with the prefix, and fails
        // with the whole screen text when there is none.
        return mc.gui.screen().fabricWidgets().stream().filter(w -> w.getMessage().getString().startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + prefix + " in\n" + screenText()));
    }

    // ---- 41 ----

    @Test
    void graphicsConfigIsNormalisedABadFileIsSetAsideAndSavesGoThroughATemporaryFile() throws Exception {
        Path dir = FabricLoader.getInstance().getConfigDir();
        Path file = dir.resolve("terra_realis_graphics.json");
        TerraRealisConfig live = TerraRealisConfig.get();
        // The file's original text is kept so the finally block can write it back.
        String before = Files.readString(file);
        // The static instance field is opened by reflection because carica replaces the held
        // object, and the finally block has to put the live one back.
        Field istanza = TerraRealisConfig.class.getDeclaredField("istanza");
        istanza.setAccessible(true);
        try {
            // Every value here is outside its allowed range or off its allowed steps, and
            // rtgiAttivo is false even though the profile is QUALITA.
            Files.writeString(file, "{\"profilo\": \"QUALITA\", \"distanzaLODChunk\": 200, \"campioniRaggi\": 10, \"distanzaOrizzonteChunk\": 100,"
                    + " \"sogliaMovimentoLuce\": 3.0, \"moltiplicatoreCorrente\": -1, \"intensitaEffettiAmbientali\": 7, \"rtgiAttivo\": false}");
            TerraRealisConfig.carica();
            TerraRealisConfig read = TerraRealisConfig.get();
            assertNotSame(live, read);
            assertEquals(TerraRealisConfig.Profilo.QUALITA, read.profilo);
            // The counts move up to the next allowed step (200 to 256, 10 to 16), values above
            // their range drop to the top (100 to 64, 3.0 to 1.5, 7 to 1.0), -1 rises to 0, and
            // rtgiAttivo stays false, so loading does not reapply the profile's flags.
            assertEquals(256, read.distanzaLODChunk);
            assertEquals(16, read.campioniRaggi);
            assertEquals(64, read.distanzaOrizzonteChunk);
            assertEquals(1.5, read.sogliaMovimentoLuce);
            assertEquals(0.0f, read.moltiplicatoreCorrente);
            assertEquals(1.0f, read.intensitaEffettiAmbientali);
            assertFalse(read.rtgiAttivo);

            // Truncated JSON that cannot be parsed.
            Files.writeString(file, "{ \"profilo\": ");
            TerraRealisConfig.carica();
            // The broken file is set aside exactly once, under the invalid- prefix and with its
            // exact bad text.
            List<Path> aside = backups(dir);
            assertEquals(1, aside.size(), aside.toString());
            assertEquals("{ \"profilo\": ", Files.readString(aside.getFirst()));
            TerraRealisConfig defaults = TerraRealisConfig.get();
            // After the bad file the held config equals a newly built default when both are
            // serialised, and the file on disk has been rewritten with those defaults.
            assertEquals(GSON.toJson(new TerraRealisConfig()), GSON.toJson(defaults));
            assertEquals(GSON.toJson(defaults), GSON.toJson(GSON.fromJson(Files.readString(file), TerraRealisConfig.class)));

            // 31 is off the allowed steps; salva moves it to 32 in the live object before writing,
            // so the object and the file agree.
            defaults.campioniRaggi = 31;
            TerraRealisConfig.salva();
            assertEquals(32, defaults.campioniRaggi, "normalised before writing");
            assertTrue(Files.readString(file).contains("\"campioniRaggi\": 32"));
            // After the save, no .json.tmp file may be left in the config directory.
            try (Stream<Path> s = Files.list(dir)) {
                assertTrue(s.noneMatch(p -> p.getFileName().toString().endsWith(".json.tmp")), "the temporary file was moved");
            }
        } finally {
            // Removes the backups, writes back the original file text and reinstates the original
            // live object.
            for (Path p : backups(dir)) Files.delete(p);
            Files.writeString(file, before);
            istanza.set(null, live);
        }
    }

    /**
     * Lists the set-aside copies by file-name prefix; the try-with-resources block closes the
     * directory stream.
     */
    private static List<Path> backups(Path dir) throws java.io.IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().startsWith("terra_realis_graphics.json.invalid-")).toList();
        }
    }

    // ---- 43 ----

    @Test
    void settingsScreenProfilesSliderTogglesCyclesWorldRulesAndDone() throws Exception {
        TerraRealisConfig c = TerraRealisConfig.get();
        // JSON snapshot of the whole config, handed to restore in finally.
        String saved = GSON.toJson(c);
        int distance = mc.options.renderDistance().get();
        Path file = FabricLoader.getInstance().getConfigDir().resolve("terra_realis_graphics.json");
        PauseScreen parent = new PauseScreen();
        try {
            // Opens the pause screen and reaches the mod's settings through its button label.
            mc.setScreenAndShow(parent);
            mc.runVerb("click Terra Realis");
            TerraRealisSettingsScreen screen = assertInstanceOf(TerraRealisSettingsScreen.class, mc.gui.screen());

            mc.runVerb("click Profilo Prestazioni");
            assertEquals(TerraRealisConfig.Profilo.PRESTAZIONI, c.profilo);
            // The performance profile sets render distance 12 and turns RTGI off; the label shows
            // 12 chunks as 12 * 16 = 192 m.
            assertEquals(12, mc.options.renderDistance().get());
            assertFalse(c.rtgiAttivo);
            assertEquals(256, c.distanzaLODChunk);
            assertTrue(screenText().contains("Profilo PRESTAZIONI"), screenText());
            assertTrue(widget("Distanza richiesta").getMessage().getString().equals("Distanza richiesta: 12 chunk (192 m)"));
            mc.runVerb("click Profilo Qualità");
            assertEquals(TerraRealisConfig.Profilo.QUALITA, c.profilo);
            assertEquals(24, mc.options.renderDistance().get());
            assertTrue(c.rtgiAttivo && c.rtaoAmbientOcclusion && c.atmosferaVolumetrica);
            // Choosing a profile writes the file at once, before any Done click.
            assertTrue(Files.readString(file).contains("\"profilo\": \"QUALITA\""));

            // The slider at 0.5 gives 33 chunks, shown as 33 * 16 = 528 m; the horizon distance
            // follows it, and the profile becomes PERSONALIZZATO.
            mc.runVerb("click Distanza richiesta 0.5");
            assertEquals(33, mc.options.renderDistance().get());
            assertEquals(33, c.distanzaOrizzonteChunk);
            assertEquals("Distanza richiesta: 33 chunk (528 m)", widget("Distanza richiesta").getMessage().getString());
            assertEquals(TerraRealisConfig.Profilo.PERSONALIZZATO, c.profilo);

            // A LinkedHashMap keeps insertion order, so the toggles are clicked in the same order
            // every run.
            Map<String, BooleanSupplier> toggles = new LinkedHashMap<>();
            toggles.put("Nebbia orizzonte", () -> c.nebbiaAtmosfericaLOD);
            toggles.put("Luci in mano", () -> c.luciDinamicheAttive);
            toggles.put("RTGI geometrica", () -> c.rtgiAttivo);
            toggles.put("Occlusione schermo", () -> c.rtaoAmbientOcclusion);
            toggles.put("Particelle correnti", () -> c.idrodinamicaAttiva);
            toggles.put("Effetti vento", () -> c.ventoAtmosfericoAttivo);
            toggles.put("Liquidi realistici", () -> c.superficieAcquaDinamica);
            toggles.put("Nuvole e atmosfera", () -> c.atmosferaVolumetrica);
            for (var t : toggles.entrySet()) {
                boolean was = t.getValue().getAsBoolean();
                mc.runVerb("click " + t.getKey());
                assertEquals(!was, t.getValue().getAsBoolean(), t.getKey());
                // The label shows the new state, ON when the flag was off before the click.
                assertEquals(t.getKey() + ": " + (was ? "OFF" : "ON"), widget(t.getKey()).getMessage().getString());
            }
            // QUALITA turned atmosferaVolumetrica on and only the last toggle touches it, so one
            // click leaves it false, and the file already holds that value.
            assertTrue(Files.readString(file).contains("\"atmosferaVolumetrica\": false"), "each change is saved");

            List<String> cycles = new ArrayList<>();
            // Three rounds, each clicking the ray-count, particle and LOD-horizon buttons once and
            // recording their three labels.
            for (int i = 0; i < 3; i++) {
                mc.runVerb("click Raggi RTGI");
                mc.runVerb("click Particelle:");
                mc.runVerb("click Orizzonte LOD");
                cycles.add(widget("Raggi RTGI").getMessage().getString() + " | " + widget("Particelle:").getMessage().getString()
                        + " | " + widget("Orizzonte LOD").getMessage().getString());
            }
            // A fourth click on the LOD horizon follows the OFF, 128 and 256 recorded above,
            // leaving it at 512.
            mc.runVerb("click Orizzonte LOD");
            assertEquals(List.of("Raggi RTGI: 32 | Particelle: 0% | Orizzonte LOD: OFF",
                    "Raggi RTGI: 8 | Particelle: 50% | Orizzonte LOD: 128 chunk",
                    "Raggi RTGI: 16 | Particelle: 100% | Orizzonte LOD: 256 chunk"), cycles);
            assertEquals(512, c.distanzaLODChunk);

            mc.runVerb("click Regole del mondo");
            assertInstanceOf(TerraRealisWorldSettingsScreen.class, mc.gui.screen());
            // Back from world rules returns to the same settings screen instance, not a new one.
            mc.runVerb("click Indietro");
            assertSame(screen, mc.gui.screen());

            // 12 is set directly, off the allowed steps; Done moves it to 16, saves, and returns
            // to the pause screen that opened the settings.
            c.campioniRaggi = 12;
            mc.runVerb("click " + CommonComponents.GUI_DONE.getString());
            assertSame(parent, mc.gui.screen());
            assertTrue(Files.readString(file).contains("\"campioniRaggi\": 16"), "Done saves");
        } finally {
            mc.setScreenAndShow(null);
            // Restores the render distance and saves the game options before restoring the config.
            mc.options.renderDistance().set(distance);
            mc.options.save();
            restore(saved);
        }
    }

    // ---- 44 ----

    @Test
    void diagnosticsScreenShowsTheRunningSystemsAndTickTimings() {
        // Three server ticks first, so the timing window holds samples when the screen opens.
        GameFixture.game().tick(3);
        mc.setScreenAndShow(new TerraRealisSettingsScreen(null));
        mc.runVerb("click Stato");
        assertInstanceOf(TerraRealisDiagnosticsScreen.class, mc.gui.screen());
        // Two more ticks let the open diagnostics screen refresh its text.
        GameFixture.game().tick(2);
        String text = screenText();
        WorldSettings rules = WorldSettings.get(GameFixture.level());
        String version = FabricLoader.getInstance().getModContainer("terra_realis").orElseThrow().getMetadata().getVersion().getFriendlyString();
        TerraRealisConfig c = TerraRealisConfig.get();
        ServerPerformance.Snapshot ticks = ServerPerformance.snapshot();
        assertTrue(ticks.samples() > 0);
        // Each expected line is built from the same live sources the screen reads: mod version,
        // frame and sample counts, known cells, render distance, fluid cells, world rules and tick
        // timings.
        for (String line : new String[] {
                "Versione caricata: " + version,
                "Fotogrammi elaborati: " + TerraRealisRayTracingEngine.diagnostica().frameApplicati() + " · campioni: " + c.campioniRaggi,
                "celle: " + com.cytelor.terrarealis.client.gi.VoxelGiRenderer.status().knownCells(),
                "Distanza nativa effettiva: " + mc.options.getEffectiveRenderDistance() + " chunk",
                "celle visibili: " + ContinuousFluidRenderer.renderedCells(),
                "Regola liquidi: " + (rules.liquids ? "ON" : "OFF") + " · gravità",
                "materiali bagnati: " + ContinuousFluidRenderer.wetMaterials(),
                "Abbattimento: " + (rules.trees ? "ON" : "OFF") + " · usura: " + (rules.tools ? "ON" : "OFF"),
                ticks.text(),
                "Quota liquidi: " + ticks.liquidQuota() + " celle · in coda: " + ticks.queuedCells()}) {
            assertTrue(text.contains(line), line + "\n" + text);
        }
        assertFalse(text.contains("in attesa del server"), text);
        mc.runVerb("click Indietro");
        assertInstanceOf(TerraRealisSettingsScreen.class, mc.gui.screen());
    }

    // ---- 46 ----

    @Test
    void entityRenderersBuildModelsAndRenderStates() {
        BlockPos floor = GameFixture.platform(80, "creative");
        List<Entity> spawned = new ArrayList<>();
        try {
            // Each entity is set at its own x offset along one row, three and a half blocks south
            // of the floor, so they do not overlap.
            Entity seat = spawn(ChairSeat.TYPE, floor, -3, spawned);
            Entity archon = spawn(RegistrumEntitatum.ARCHON, floor, 3, spawned);
            Entity guardian = spawn(RegistrumEntitatum.ELYSIAN_GUARDIAN, floor, -2, spawned);
            StoneSentinel sentinel = spawn(DungeonMobs.SENTINEL, floor, 2, spawned);
            StoneSentinel keeper = spawn(DungeonMobs.KEEPER, floor, 0, spawned);
            // Only the keeper gets the EMBER aspect; the sentinel keeps its default.
            keeper.setAspect(KeeperAspect.EMBER);
            // Two ticks let each renderer draw once and record its last texture and visibility.
            GameFixture.game().tick(2);

            // The seat has a renderer that draws nothing.
            assertInstanceOf(NoopRenderer.class, renderer(seat));
            assertEquals("terra_realis:textures/entity/archon.png", drawn(archon, ArchonRenderer.class));
            assertEquals("terra_realis:textures/entity/elysian_guardian.png", drawn(guardian, ElysianGuardianRenderer.class));
            // The sentinel and the keeper share a renderer class but are drawn with different
            // block textures.
            assertEquals("minecraft:textures/block/mossy_stone_bricks.png", drawn(sentinel, StoneSentinelRenderer.class));
            assertEquals("minecraft:textures/block/polished_blackstone.png", drawn(keeper, StoneSentinelRenderer.class));
            var sentinelModel = ((StoneSentinelRenderer) renderer(sentinel)).getModel().root();
            // Exactly one aspect part is visible on each model: stone on the sentinel, ember on
            // the keeper.
            assertTrue(sentinelModel.getChild("stone").visible);
            assertFalse(sentinelModel.getChild("ember").visible || sentinelModel.getChild("tide").visible);
            var keeperModel = ((StoneSentinelRenderer) renderer(keeper)).getModel().root();
            assertTrue(keeperModel.getChild("ember").visible);
            assertFalse(keeperModel.getChild("stone").visible || keeperModel.getChild("tide").visible);
            float orbit = keeperModel.getChild("ember").getChild("orbit0").yRot;
            // The orbit angle grows by 0.12 per tick while the keeper is winding up and by 0.035
            // otherwise; at 40 ticks at rest that gives 1.4 radians, within 0.05.
            assertEquals(keeper.tickCount * (keeper.windup() > 0 ? 0.12f : 0.035f), orbit, 0.05f);
            // The two types get separate renderer instances, so the sentinel's model state cannot
            // leak into the keeper's.
            assertNotSame(renderer(sentinel), renderer(keeper));
        } finally {
            spawned.forEach(Entity::discard);
        }
    }

    // ---- 21/22 on the client ----

    @Test
    void windGustPlaysItsSoundBlowsParticlesAndPushesTheElytraFlight() {
        BlockPos floor = GameFixture.platform(83, "creative");
        ServerLevel level = GameFixture.level();
        TerraRealisConfig c = TerraRealisConfig.get();
        // Saves the wind-effect and intensity settings before forcing them on, so the finally
        // block can put them back.
        boolean effects = c.ventoAtmosfericoAttivo;
        float intensity = c.intensitaEffettiAmbientali;
        level.getWeatherData().setRaining(true);
        level.getWeatherData().setThundering(true);
        level.setWeatherLevels(1, 1);
        c.ventoAtmosfericoAttivo = true;
        c.intensitaEffettiAmbientali = 1.0f;
        try {
            // Under a roof the wind is calm; out in the open the thunderstorm's gust begins.
            level.setBlock(floor.above(4), Blocks.STONE.defaultBlockState(), 3);
            GameFixture.console("tick 2");
            assertEquals(0.0, TerraRealisAtmosphericWindClient.getClientWindIntensity());
            level.setBlock(floor.above(4), Blocks.AIR.defaultBlockState(), 3);
            StringBuilder shown = new StringBuilder();
            // With the roof gone, ticks one at a time for up to 40 ticks, collecting what the game
            // printed, until a small_gust particle shows.
            for (int i = 0; i < 40 && !shown.toString().contains("minecraft:small_gust"); i++) shown.append(GameFixture.said("tick 1")).append('\n');
            assertTrue(TerraRealisAtmosphericWindClient.getClientWindIntensity() > 0.18);
            // The gust plays the elytra flying sound at a pitch other than 1.40, the pitch the
            // alpine wind uses in the firefly test.
            assertTrue(shown.toString().lines().anyMatch(l -> l.startsWith("[client sound] minecraft:item.elytra.flying (AMBIENT)")
                    && !l.endsWith("pitch 1.40")), shown.toString());
            assertTrue(shown.toString().contains("[client particles] minecraft:small_gust"), shown.toString());

            // Gliding downwind, two blocks above the platform: the client pushes the flight along the wind.
            GameFixture.console("tp " + (floor.getX() + 0.5) + " " + (floor.getY() + 4) + " " + (floor.getZ() + 0.5));
            ServerPlayer sp = GameFixture.player();
            Vec3[] seen = new Vec3[3];
            // During the next client tick the probe records the server player's motion, the client
            // player's motion, and the push expected from the wind: direction times intensity
            // times 0.045 horizontally and 0.007 times intensity upward. At intensity 0.5 blowing
            // along +x that push is (0.0225, 0.0035, 0).
            probe = m -> {
                seen[0] = m.player.serverPlayer().getDeltaMovement();
                seen[1] = m.player.getDeltaMovement();
                var wind = TerraRealisAtmosphericWind.calcolaVentoUniversale(m.level, m.player.blockPosition());
                seen[2] = new Vec3(wind.direzione.x * wind.intensita * 0.045, 0.007 * wind.intensita, wind.direzione.z * wind.intensita * 0.045);
            };
            sp.startFallFlying();
            Vec3 dir = TerraRealisAtmosphericWindClient.getClientWindDirection();
            // Gliding at 0.8 blocks per tick along the client's wind direction, with no vertical
            // speed.
            sp.setDeltaMovement(dir.x * 0.8, 0.0, dir.z * 0.8);
            GameFixture.console("tick 1");
            probe = null;
            // The push must exceed 0.18 * 0.045 = 0.0081, the size an intensity of 0.18 gives
            // along a unit direction.
            assertTrue(seen[2].horizontalDistance() > 0.18 * 0.045, String.valueOf(seen[2]));
            // On each axis the client's motion is the server player's motion read at the same
            // moment plus the push, to within 1e-9.
            assertEquals(seen[0].add(seen[2]).x, seen[1].x, 1e-9);
            assertEquals(seen[0].add(seen[2]).y, seen[1].y, 1e-9);
            assertEquals(seen[0].add(seen[2]).z, seen[1].z, 1e-9);
            // After the tick, the server player carries exactly the pushed motion the client sent.
            assertEquals(seen[1], sp.getDeltaMovement(), "the pushed motion reaches the server player");
        } finally {
            probe = null;
            // Gliding stops before the weather and the two settings are restored.
            GameFixture.player().stopFallFlying();
            level.getWeatherData().setRaining(false);
            level.getWeatherData().setThundering(false);
            level.setWeatherLevels(0, 0);
            c.ventoAtmosfericoAttivo = effects;
            c.intensitaEffettiAmbientali = intensity;
        }
    }

    @Test
    void cloudCoverageFollowsTheForecastTheClientReceived() {
        GameFixture.platform(88, "creative");
        ServerLevel level = GameFixture.level();
        TerraRealisConfig c = TerraRealisConfig.get();
        boolean rtgi = c.rtgiAttivo, clouds = c.atmosferaVolumetrica;
        // RTGI off and clouds on; clear-sky coverage is read after two ticks, before the storm.
        c.rtgiAttivo = false;
        c.atmosferaVolumetrica = true;
        try {
            GameFixture.console("tick 2");
            double clear = com.cytelor.terrarealis.client.gi.VoxelGiRenderer.weather().coverage();
            level.getWeatherData().setRaining(true);
            level.getWeatherData().setThundering(true);
            level.setWeatherLevels(1, 1);
            GameFixture.console("tick 3");
            var used = com.cytelor.terrarealis.client.gi.VoxelGiRenderer.weather();
            var state = mc.gameRenderer.gameRenderState().levelRenderState;
            // The weather the renderer used equals WeatherClient's sample at the frame's game
            // time, with rain and thunder levels taken at that frame's partial ticks.
            assertEquals(WeatherClient.sample(mc.level, state.gameTime, mc.level.getRainLevel(state.worldPartialTicks),
                    mc.level.getThunderLevel(state.worldPartialTicks)), used);
            assertTrue(used.coverage() > clear, clear + " -> " + used.coverage());
        } finally {
            level.getWeatherData().setRaining(false);
            level.getWeatherData().setThundering(false);
            level.setWeatherLevels(0, 0);
            c.rtgiAttivo = rtgi;
            c.atmosferaVolumetrica = clouds;
        }
    }

    // ---- 48 ----

    @Test
    void firefliesAtNightAndTheThreeAmbientSoundsInTheirPlaces() {
        TerraRealisConfig c = TerraRealisConfig.get();
        float intensity = c.intensitaEffettiAmbientali;
        c.intensitaEffettiAmbientali = 1.0f;
        ServerLevel level = GameFixture.level();
        MinecraftServer server = level.getServer();
        // The current day time is saved so the finally block can put it back after the day and
        // night switches.
        long time = server.overworldDayTime(level);
        List<BlockPos> placed = new ArrayList<>();
        try {
            // Alpine wind: high above the sea with the sky open.
            BlockPos floor = GameFixture.platform(84, "creative");
            // Waits up to 1200 ticks for the elytra flying sound at pitch 1.40, the alpine wind,
            // on the high platform.
            assertTrue(waitFor("[client sound] minecraft:item.elytra.flying (AMBIENT)", "pitch 1.40", 1200));
            // Falling water beside the player: the scan finds it within 40 ticks. Vanilla water (liquids rule OFF) placed
            // without fluid ticks stays where it is; the liquid model would let it fall whenever its quota reaches it.
            BlockPos water = floor.offset(-2, 3, -2);
            WorldSettings.get(level).liquids = false;
            // Level 8 marks vanilla water as falling; the flags leave out neighbour updates and
            // onPlace, so no fluid tick moves it.
            level.setBlock(water, Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 8), 2 | 16 | 512);
            placed.add(water);
            // The sound is expected at the block's centre, formatted to one decimal with
            // Locale.ROOT so the separator is a dot; an empty suffix matches any line ending.
            assertTrue(waitFor(String.format(java.util.Locale.ROOT, "[client sound] minecraft:block.water.ambient (AMBIENT) at %.1f %.1f %.1f",
                    water.getX() + 0.5, water.getY() + 0.5, water.getZ() + 0.5), "", 60));
            level.setBlock(water, Blocks.AIR.defaultBlockState(), 2 | 16 | 512);
            WorldSettings.get(level).liquids = true;

            // Fireflies: a warm meadow ten blocks above the sea, at night, open to the sky (the ground there may be higher).
            BlockPos meadow = new BlockPos(floor.getX(), com.cytelor.terrarealis.worldgen.orography.MotoreOrografico.SEA_LEVEL_DATUM + 10, floor.getZ() + 40);
            for (int dx = -12; dx <= 12; dx++) for (int dz = -12; dz <= 12; dz++) {
                level.setBlock(meadow.offset(dx, 0, dz), Blocks.GRASS_BLOCK.defaultBlockState(), 2 | 16);
                // top is the terrain's height above the meadow from the heightmap, so the column
                // is cleared to whichever is higher: the ground there or 12 blocks.
                int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING, meadow.getX() + dx, meadow.getZ() + dz) - meadow.getY();
                for (int dy = 1; dy <= Math.max(top, 12); dy++) level.setBlock(meadow.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 2 | 16);
            }
            GameFixture.console("tp " + (meadow.getX() + 0.5) + " " + (meadow.getY() + 1) + " " + (meadow.getZ() + 0.5));
            // At day time 6000 no glow may appear in 40 ticks; at 18000 one must appear within 80.
            server.setDayTime(6000);
            assertFalse(waitFor("minecraft:glow", "", 40), "no fireflies by day");
            server.setDayTime(18000);
            assertTrue(waitFor("[client particles] minecraft:glow", "", 80));

            // Cave drip: a closed pocket deep under ground.
            BlockPos cave = new BlockPos(floor.getX(), 30, floor.getZ());
            // A 9 by 9 by 7 stone block with a 3 by 3 by 3 air pocket in its middle, starting at y
            // 30, so the pocket is closed on every side.
            for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) for (int dy = -2; dy <= 4; dy++) {
                boolean inside = Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && dy >= 0 && dy <= 2;
                level.setBlock(cave.offset(dx, dy, dz), (inside ? Blocks.AIR : Blocks.STONE).defaultBlockState(), 2 | 16);
            }
            GameFixture.console("tp " + (cave.getX() + 0.5) + " " + cave.getY() + " " + (cave.getZ() + 0.5));
            // The drip sound may take up to 1600 ticks to play.
            assertTrue(waitFor("[client sound] minecraft:block.pointed_dripstone.drip_water_into_cauldron (AMBIENT)", "", 1600));
        } finally {
            server.setDayTime(time);
            WorldSettings.get(level).liquids = true;
            c.intensitaEffettiAmbientali = intensity;
            // Removes the falling water placed earlier, with normal updates this time.
            placed.forEach(p -> level.setBlock(p, Blocks.AIR.defaultBlockState(), 3));
        }
    }

    /** Ticks through the console until a printed line starts with the text (and ends with the suffix). */
    private static boolean waitFor(String start, String end, int ticks) {
        // Steps ten ticks at a time, so the limit is used in tens (60 gives six rounds); a line
        // matches when it contains start and ends with end, and the first match returns at once.
        for (int i = 0; i < ticks; i += 10) {
            if (GameFixture.console("tick 10").stream().anyMatch(l -> l.contains(start) && l.endsWith(end))) return true;
        }
        return false;
    }

    // ---- 32 on the client ----

    @Test
    void swimmingPlayerDriftsWithTheCurrentAndTheCurrentShowsBubbles() {
        BlockPos floor = GameFixture.platform(86, "creative");
        ServerLevel level = GameFixture.level();
        TerraRealisConfig c = TerraRealisConfig.get();
        WorldSettings rules = WorldSettings.get(level);
        boolean particles = c.idrodinamicaAttiva;
        float intensity = c.intensitaEffettiAmbientali;
        c.idrodinamicaAttiva = true;
        c.intensitaEffettiAmbientali = 1.0f;
        rules.liquids = false;
        List<BlockPos> sheet = new ArrayList<>();
        try {
            // A wide sheet of vanilla water over stone, a source at its west edge and each cell east of it one level lower:
            // it runs east. Placed without fluid ticks, it stays as it is.
            for (int dx = -4; dx <= 3; dx++) for (int dz = -12; dz <= 12; dz++) {
                BlockPos p = floor.offset(dx, 1, dz);
                level.setBlock(p.below(), Blocks.STONE.defaultBlockState(), 2 | 16);
                level.setBlock(p, Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, dx + 4), 2 | 16 | 512);
                sheet.add(p);
            }
            // Starts the player at floor x - 2.5, three blocks west of the goal, facing yaw 0 and
            // pitch 0.
            GameFixture.console("tp " + (floor.getX() - 2.5) + " " + (floor.getY() + 1) + " " + (floor.getZ() + 0.5) + " 0 0");
            // The client moves its player along the current, and the server takes the position it sends.
            ServerPlayer sp = GameFixture.player();
            String shown = "";
            // Up to 40 rounds of ten ticks, ending once the player has reached floor x + 0.5 and a
            // bubble particle has been printed.
            for (int i = 0; i < 40 && (sp.getX() < floor.getX() + 0.5 || !shown.contains("minecraft:bubble")); i++) {
                shown += String.join("\n", GameFixture.console("tick 10"));
            }
            assertTrue(sp.getX() >= floor.getX() + 0.5, "carried three blocks east: " + sp.position());
            // The server position equals the client's, so the server took the position the client
            // sent.
            assertEquals(mc.player.position(), sp.position());
            assertTrue(shown.contains("[client particles] minecraft:bubble"), shown);
        } finally {
            sheet.forEach(p -> level.setBlock(p, Blocks.AIR.defaultBlockState(), 2 | 16));
            rules.liquids = true;
            c.idrodinamicaAttiva = particles;
            c.intensitaEffettiAmbientali = intensity;
        }
    }

    // ---- 49 ----

    @Test
    void liquidSurfacesFromTheServersStreamReplaceTheNativeMeshesAndTheOpticsRunUnderWater() throws Exception {
        TerraRealisConfig c = TerraRealisConfig.get();
        boolean surfaces = c.superficieAcquaDinamica;
        boolean liquidsRule = WorldSettings.get(GameFixture.level()).liquids;
        c.superficieAcquaDinamica = true;
        ServerLevel end = GameFixture.game().server.getLevel(Level.END);
        try {
            // World rule 1 is turned off here; the finally block sets it back from the saved
            // liquids value.
            GameFixture.worldRule(1, false);
            BlockPos floor = GameFixture.platform(end, 87, "creative");
            // Native water: with the liquids rule off, a source in a stone cup stays vanilla and is captured, not meshed.
            BlockPos cup = floor.offset(-3, 1, -3);
            // Stone on all four horizontal sides of the cup, with the platform under it.
            for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) end.setBlock(cup.relative(d), Blocks.STONE.defaultBlockState(), 3);
            end.setBlock(cup, Blocks.WATER.defaultBlockState(), 3);
            // A change seen nearby is bridged by the continuous renderer; 64 blocks away the bridge goes and the cell is native.
            String back = "tp " + (floor.getX() + 0.5) + " " + (floor.getY() + 1) + " " + (floor.getZ() + 0.5);
            // A tick, a jump 100 blocks east (more than 64), two ticks, then a return, so any
            // bridged cell near the cup is dropped back to native.
            GameFixture.console("tick 1", "tp " + (floor.getX() + 100.5) + " " + (floor.getY() + 1) + " " + (floor.getZ() + 0.5), "tick 2", back);
            // Forces every chunk mesh to rebuild, so the cup's water goes through meshing again
            // with the cache in place.
            mc.levelExtractor.allChanged();
            GameFixture.console("tick 3");
            assertTrue(NativeLiquidSurfaceCache.owns(cup), "the native surface is cached");
            // Walled on four sides, the air diagonals behind the walls do not lower its corners: it stays in its block.
            assertArrayEquals(new double[] {1, 1, 1, 1}, NativeLiquidSurfaceCache.surfaceBoundary(cup));
            // The cup's section has no quads, so the water was cached and not meshed.
            assertEquals(0, section(cup).quads(), "no native water vertex reached the chunk buffer");
            // The cache packs each water vertex's light into V and the daylight into ColorModulator.w: the shader reads both.
            String vertex = new String(getClass().getResourceAsStream("/assets/terra_realis/shaders/core/continuous_fluid.vsh").readAllBytes());
            assertTrue(vertex.contains("-16.0 - UV0.y") && vertex.contains("ColorModulator.w"), "the cached surface is lit by its own light");
            FluidRenderer fluids = new FluidRenderer();
            FluidState half = Fluids.WATER.getFlowing(4, false);
            BlockPos open = floor.offset(3, 3, 3);
            float own = half.getOwnHeight();
            // Flowing water of amount 4 has its own height 4 / 9, about 0.444; with dynamic
            // surfaces on, the client height is that times 9 / 8, 0.5, capped at 1.
            assertEquals(Math.min(1f, own * 9f / 8f), fluids.getHeight(mc.level, Fluids.WATER, open, half.createLegacyBlock(), half), 1e-6f);
            c.superficieAcquaDinamica = false;
            // With dynamic surfaces off the height is the fluid's own 4 / 9 again.
            assertEquals(own, fluids.getHeight(mc.level, Fluids.WATER, open, half.createLegacyBlock(), half), 1e-6f);
            c.superficieAcquaDinamica = true;

            // The model's water: a 3x3 pool two deep, the player under its surface.
            GameFixture.worldRule(1, true);
            BlockPos pool = floor.offset(1, 1, 1);
            // A 5 by 5 by 3 block: the inner 3 by 3 has water at the two lower layers and air
            // above, ringed with stone.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = 0; dy <= 2; dy++) {
                boolean inside = Math.abs(dx) <= 1 && Math.abs(dz) <= 1;
                end.setBlock(pool.offset(dx, dy, dz), (inside ? (dy < 2 ? Blocks.WATER : Blocks.AIR) : Blocks.STONE).defaultBlockState(), 3);
            }
            ContinuousFluidRenderer.watchNativeFluidRegion(pool.offset(-1, 0, -1), pool.offset(1, 1, 1));
            // Teleports the player to the pool's bottom layer, under the surface.
            GameFixture.console("tp " + (pool.getX() + 0.5) + " " + pool.getY() + " " + (pool.getZ() + 0.5) + " 0 0");
            long drawn = ContinuousFluidRenderer.drawnFrames();
            // Up to 60 rounds of five ticks until the renderer manages at least the nine cells of
            // the pool.
            for (int i = 0; i < 60 && ContinuousFluidRenderer.managedCells() < 9; i++) GameFixture.console("tick 5");
            mc.levelExtractor.allChanged();
            GameFixture.console("tick 2");
            assertTrue(ContinuousFluidRenderer.replacesNative(pool), "the stream made the cell the model's");
            assertTrue(ContinuousFluidRenderer.managedCells() >= 9, "the stream's cells: " + ContinuousFluidRenderer.managedCells());
            assertTrue(ContinuousFluidRenderer.renderedCells() > 0);
            assertTrue(ContinuousFluidRenderer.drawnFrames() > drawn);
            assertTrue(ContinuousFluidRenderer.nativeFluidSuppressedCells(pool) > 0);
            assertEquals(0, ContinuousFluidRenderer.nativeFluidMeshedCells(pool));
            // Exact heights: the client's fluid height at the pool's surface is the server model's.
            BlockPos surface = pool.above();
            // The client's fluid height at the pool's surface matches the server model's to within
            // 1e-3.
            assertEquals(end.getFluidState(surface).getHeight(end, surface), mc.level.getFluidState(surface).getHeight(mc.level, surface), 1e-3f);
            assertFalse(NativeLiquidSurfaceCache.owns(pool), "the model owns it, not the native cache");
            assertEquals(0, section(pool).quads());
            assertTrue(ContinuousFluidRenderer.opticalQuads(pool.above()) + ContinuousFluidRenderer.opticalQuads(pool) > 0);
            // The camera reports water fog, so the frame is rendered from under water.
            assertEquals(net.minecraft.world.level.material.FogType.WATER, mc.gameRenderer.gameRenderState().levelRenderState.cameraRenderState.fogType);
            long generation = ContinuousFluidRenderer.reflectionGeneration();
            // The probe is traced over several frames (a slice of its texels each frame), then published.
            for (int i = 0; i < 12 && ContinuousFluidRenderer.reflectionGeneration() <= generation; i++) GameFixture.console("tick 5");
            assertTrue(ContinuousFluidRenderer.opticalReady());
            assertTrue(ContinuousFluidRenderer.opticalFrames() > 0);
            assertTrue(ContinuousFluidRenderer.reflectionGeneration() > generation, "the reflection probe is traced under water");
            assertFalse(ContinuousFluidRenderer.failed());
        } finally {
            c.superficieAcquaDinamica = surfaces;
            GameFixture.worldRule(1, liquidsRule);
            // Returns the player to the overworld spawn and ticks once, so later tests do not
            // start in the End.
            ServerLevel overworld = GameFixture.game().server.overworld();
            BlockPos spawn = overworld.getRespawnData().pos();
            GameFixture.player().teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, java.util.Set.of(), 0, 0, true);
            GameFixture.game().tick(1);
        }
    }

    @Test
    void aFullBasinUnderARoofThatDrainsByAHairKeepsItsContinuousSurface() throws InterruptedException {
        TerraRealisConfig c = TerraRealisConfig.get();
        boolean surfaces = c.superficieAcquaDinamica;
        boolean liquidsRule = WorldSettings.get(GameFixture.level()).liquids;
        c.superficieAcquaDinamica = true;
        ServerLevel end = GameFixture.game().server.getLevel(Level.END);
        try {
            GameFixture.worldRule(1, false);
            BlockPos floor = GameFixture.platform(end, 88, "creative");
            // A 3x3 basin of water sources east of the player, walled and roofed with stone: no cell has air above.
            BlockPos centre = floor.offset(3, 1, 0);
            List<FluidSnapshotPayload.Cell> full = new ArrayList<>(), drained = new ArrayList<>();
            // A 5 by 5 by 2 block: water only in the inner 3 by 3 of the bottom layer, stone
            // everywhere else, including the whole top layer.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) for (int dy = 0; dy <= 1; dy++) {
                BlockPos p = centre.offset(dx, dy, dz);
                boolean water = Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && dy == 0;
                end.setBlock(p, (water ? Blocks.WATER : Blocks.STONE).defaultBlockState(), 3);
                if (!water) continue;
                full.add(new FluidSnapshotPayload.Cell(p, 1f, 0f, 0f, 0f, false));
                // Math.nextDown(1f) is the largest float below 1, about 0.99999994, so the drained
                // cells differ from full by the smallest amount a float can show.
                drained.add(new FluidSnapshotPayload.Cell(p, Math.nextDown(1f), 0f, 0f, 0f, false));
            }
            GameFixture.game().tick(2);
            // The server's samples: full, then a hair below full, as a pool draining under its roof sends them. The
            // first half of the 100 ms blend from full is drawn at volume 1 (a loaded machine may frame later: rounds).
            long revision = Long.MAX_VALUE / 2;
            for (int round = 0; round < 4; round++) {
                ServerPlayNetworking.send(GameFixture.player(), new FluidSnapshotPayload(end.dimension().identifier(), revision++, false, full));
                GameFixture.game().tick(1);
                // 120 ms between the full and drained snapshots covers the whole 100 ms blend.
                Thread.sleep(120);
                ServerPlayNetworking.send(GameFixture.player(), new FluidSnapshotPayload(end.dimension().identifier(), revision++, false, drained));
                GameFixture.game().tick(1);
                assertFalse(ContinuousFluidRenderer.failed(), "the surface stays on");
            }
            assertTrue(ContinuousFluidRenderer.replacesNative(centre));
            double[] corners = ContinuousFluidRenderer.surfaceBoundary(centre);
            // The corner is still drawn between the drained volume and 1, so the surface stays at
            // the basin's top.
            assertTrue(corners[0] >= Math.nextDown(1f) && corners[0] <= 1, java.util.Arrays.toString(corners));
        } finally {
            c.superficieAcquaDinamica = surfaces;
            GameFixture.worldRule(1, liquidsRule);
            ServerLevel overworld = GameFixture.game().server.overworld();
            BlockPos spawn = overworld.getRespawnData().pos();
            GameFixture.player().teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, java.util.Set.of(), 0, 0, true);
            GameFixture.game().tick(1);
        }
    }

    /**
     * Shifting each coordinate right by 4 gives its section index, rounding down for negatives: x
     * = -17 gives -2.
     */
    private LevelRenderer.Section section(BlockPos pos) {
        return mc.levelRenderer.sections().get(net.minecraft.core.SectionPos.asLong(pos.getX() >> 4, pos.getY() >> 4, pos.getZ() >> 4));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> T spawn(EntityType<T> type, BlockPos floor, int dx, List<Entity> spawned) {
        // Creates the entity with the COMMAND spawn reason, places it, adds it to the level and
        // records it so the finally block can discard it.
        T e = type.create(GameFixture.level(), EntitySpawnReason.COMMAND);
        // Centred on its block, one block above the floor and three and a half blocks south.
        e.setPos(floor.getX() + dx + 0.5, floor.getY() + 1, floor.getZ() + 3.5);
        GameFixture.level().addFreshEntity(e);
        spawned.add(e);
        return e;
    }

    private EntityRenderer<?, ?> renderer(Entity e) {
        return mc.levelRenderer.entityRenderDispatcher().getRenderer(e);
    }

    /**
     * Checks the renderer's class and that it was visible on its last render, then returns the
     * texture it last used as text.
     */
    private String drawn(Entity e, Class<?> kind) {
        EntityRenderer<?, ?> r = renderer(e);
        assertInstanceOf(kind, r);
        assertTrue(((LivingEntityRenderer<?, ?, ?>) r).lastVisible, "its texture shows the model");
        return String.valueOf(((LivingEntityRenderer<?, ?, ?>) r).lastTexture);
    }
}
