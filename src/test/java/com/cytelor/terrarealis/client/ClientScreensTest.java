/*
 * Client screen and command tests drive the running game with the same text verbs a console uses,
 * then check screens, config files and the client world. All tests share one game and one client.
 * start reuses a game that is already running or starts one in a temporary directory. closeScreen
 * clears the open screen after each test, so the next test begins with no screen. Buttons are
 * found by the start of their label, because several labels end in a changing value.
 */
package com.cytelor.terrarealis.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.standin.StandinGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client jobs of issue 3, driven as the console drives them (client verbs and ticks). */
class ClientScreensTest {
    private static StandinGame game;
    private static Minecraft mc;

    @BeforeAll
    static void start() throws IOException {
        // The game directory property is set only when it is absent, so a directory chosen outside
        // the run is kept.
        if (System.getProperty("terra_realis.gameDir") == null) {
            System.setProperty("terra_realis.gameDir", Files.createTempDirectory("terra-realis-game").toString());
        }
        // Reusing StandinGame.current() lets this class share a game that another test class in
        // the same JVM already started.
        game = StandinGame.current() != null ? StandinGame.current()
                : StandinGame.start(Files.createTempDirectory("terra-realis-world"), 1L, null);
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void closeScreen() {
        mc.setScreenAndShow(null);
    }

    private static List<AbstractWidget> labelled(Screen screen, String prefix) {
        // A prefix match is needed because toggles show their state after the prefix, such as
        // "Liquidi realistici: ON".
        return screen.fabricWidgets().stream().filter(w -> w.getMessage().getString().startsWith(prefix)).toList();
    }

    @Test
    void titleScreenToggleFlipsLiquidsAndSaves() throws IOException {
        mc.setScreenAndShow(new TitleScreen());
        List<AbstractWidget> toggles = labelled(mc.gui.screen(), "Liquidi realistici: ");
        assertEquals(1, toggles.size());
        boolean before = TerraRealisConfig.get().superficieAcquaDinamica;
        assertEquals("Liquidi realistici: " + (before ? "ON" : "OFF"), toggles.getFirst().getMessage().getString());

        // The click finds the button by its label, as a console would. The same widget object is
        // read again below, so its label must change in place.
        mc.runVerb("click Liquidi realistici");

        assertEquals(!before, TerraRealisConfig.get().superficieAcquaDinamica);
        assertEquals("Liquidi realistici: " + (before ? "OFF" : "ON"), toggles.getFirst().getMessage().getString());
        // The graphics config is read back from disk to show that the toggle was saved, not only
        // changed in memory.
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("terra_realis_graphics.json"));
        assertTrue(saved.contains("\"superficieAcquaDinamica\": " + !before), saved);
    }

    @Test
    void pauseAndOptionsScreensHaveOneTerraRealisButtonThatOpensTheSettings() {
        for (Screen screen : new Screen[] {new PauseScreen(), new OptionsScreen(null, mc.options)}) {
            mc.setScreenAndShow(screen);
            // One tick runs before the count. The screen's simple class name is the failure
            // message, so a failure shows which of the two screens lacked the button.
            game.tick(1);
            assertEquals(1, labelled(screen, "Terra Realis").size(), screen.getClass().getSimpleName());
            mc.runVerb("click Terra Realis");
            assertInstanceOf(TerraRealisSettingsScreen.class, mc.gui.screen());
        }
    }

    @Test
    void settingsKeyOpensTheSettingsScreen() {
        mc.runVerb("key f7");
        game.tick(1);
        assertInstanceOf(TerraRealisSettingsScreen.class, mc.gui.screen());
    }

    @Test
    void renderDistanceCommandAnswersWithTheEffectiveDistanceAndRefusesOne() throws IOException {
        // The value 20 must appear both as the effective distance in the reply and in options.txt,
        // so the command both applies the value and saves it.
        List<String> lines = mc.runVerb("/renderdistance 20");
        assertTrue(lines.stream().anyMatch(l -> l.contains("Effettiva ora: 20 chunk")), lines.toString());
        assertEquals(20, mc.options.renderDistance().get());
        assertTrue(Files.readString(mc.gameDirectory().resolve("options.txt")).contains("renderDistance:20"));

        // A request for 1 must not produce a "Distanza richiesta" line, and the distance stays at
        // the 20 set above.
        lines = mc.runVerb("/renderdistance 1");
        assertFalse(lines.stream().anyMatch(l -> l.contains("Distanza richiesta")), lines.toString());
        assertEquals(20, mc.options.renderDistance().get());
    }

    @Test
    void clientLevelFollowsServerBlockChanges() {
        BlockPos pos = game.player().blockPosition().above(3);
        // The block goes three above the player. One tick is enough for the client level to copy
        // it, and setting it back to air checks that removals arrive too.
        game.player().level().setBlock(pos, Blocks.GLASS.defaultBlockState(), 3);
        game.tick(1);
        assertEquals(Blocks.GLASS.defaultBlockState(), mc.level.getBlockState(pos));
        game.player().level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        game.tick(1);
        assertTrue(mc.level.getBlockState(pos).isAir());
    }

    @Test
    void worldRulesScreenShowsTheServersAnswer() {
        mc.setScreenAndShow(new TerraRealisWorldSettingsScreen(null));
        // Before the server answers, the liquids label ends in an ellipsis. Two ticks give the
        // request time to reach the server and the reply time to relabel the button.
        assertEquals(1, labelled(mc.gui.screen(), "Liquidi finiti: …").size());
        game.tick(2);
        List<AbstractWidget> liquids = labelled(mc.gui.screen(), "Liquidi finiti: ");
        assertEquals(1, liquids.size());
        assertFalse(liquids.getFirst().getMessage().getString().endsWith("…"));
    }
}
