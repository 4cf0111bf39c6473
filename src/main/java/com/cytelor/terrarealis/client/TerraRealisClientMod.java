/*
 * Client entry point that loads the graphics config, registers the mod's client systems, entity
 * renderers and a rebindable settings key, and keeps the mod's buttons on vanilla menus. The
 * config is loaded before anything else, so later calls to TerraRealisConfig.get() see the file's
 * values rather than constructor defaults. ensureSingleSettingsButton runs after every screen init
 * and again at the end of every client tick. It must therefore be idempotent: it finds its buttons
 * by their label text and adds one only when none is found.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.client.qol.QolClient;
import com.cytelor.terrarealis.dungeon.DungeonMobs;
import com.cytelor.terrarealis.entity.ChairSeat;
import com.cytelor.terrarealis.entity.RegistrumEntitatum;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.network.chat.Component;

public class TerraRealisClientMod implements ClientModInitializer {

    private static KeyMapping keyApriImpostazioni;

    @Override
    public void onInitializeClient() {
        TerraRealisConfig.carica();
        TerraRealisWorldSettingsScreen.register();
        WeatherClient.register();
        QolClient.register();
        // Adds the buttons as soon as a screen is built, so they are present on its first frame;
        // the tick hook below repeats the same check.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> ensureSingleSettingsButton(client, screen));
        
        EntityRendererRegistry.register(ChairSeat.TYPE, NoopRenderer::new);
        EntityRendererRegistry.register(RegistrumEntitatum.SERAPH, SeraphRenderer::new);
        EntityRendererRegistry.register(RegistrumEntitatum.ELYSIAN_GUARDIAN, ElysianGuardianRenderer::new);
        EntityRendererRegistry.register(RegistrumEntitatum.ARCHON, ArchonRenderer::new);
        // SENTINEL and KEEPER share StoneSentinelRenderer; only the boolean passed (false or true)
        // differs.
        EntityRendererRegistry.register(DungeonMobs.SENTINEL, c -> new StoneSentinelRenderer(c, false));
        EntityRendererRegistry.register(DungeonMobs.KEEPER,   c -> new StoneSentinelRenderer(c, true));

        TerraRealisVisualAtmosphere.registra();
        TerraRealisAudioEngine.registra();
        TerraRealisHydrodynamicsClient.registra();
        TerraRealisCurrentVisualsClient.registra();
        ContinuousFluidRenderer.registra();
        TerraRealisAtmosphericWindClient.registra();
        TerraRealisRenderDistanceUnlocker.registra();

        TerraRealisRayTracingEngine.registra();
        TerraRealisInfiniteHorizonRenderer.registra();

        // The default key is F7. Players can rebind it under the MISC category.
        keyApriImpostazioni = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.terra_realis.settings", InputConstants.Type.KEYBOARD, InputConstants.KEY_F7, KeyMapping.Category.MISC));
        // The listener is added after the key is assigned, so keyApriImpostazioni is never null
        // here. All queued presses are drained in one tick, and each opens a fresh settings screen
        // with no parent.
        ClientTickEvents.END_CLIENT_TICK.register((client) -> {
            ensureSingleSettingsButton(client, client.gui.screen());
            while (keyApriImpostazioni.consumeClick()) {
                client.setScreenAndShow(new TerraRealisSettingsScreen(null));
            } 
        });
    }

    /**
     * Keeps exactly one mod button per supported screen. On the title screen it adds a top-right
     * toggle (x = width - 166, y = 8) only if no label starts with "Liquidi realistici:". The
     * toggle flips superficieAcquaDinamica, saves the config and relabels itself with the same
     * prefix, so later calls still find it. On pause and options screens it keeps the first "Terra
     * Realis" widget, removes the rest and creates one if absent. Other screens are left alone.
     */
    public static void ensureSingleSettingsButton(Minecraft client, Screen screen) {
        if (screen instanceof TitleScreen) {
            List<AbstractWidget> buttons = Screens.getWidgets(screen);
            Optional<AbstractWidget> existing = buttons.stream()
                    .filter(w -> w.getMessage().getString().startsWith("Liquidi realistici:"))
                    .findFirst();

            if (existing.isEmpty()) buttons.add(Button.builder(Component.literal("Liquidi realistici: " + (TerraRealisConfig.get().superficieAcquaDinamica ? "ON" : "OFF")), b -> {
                TerraRealisConfig config = TerraRealisConfig.get();
                config.superficieAcquaDinamica = !config.superficieAcquaDinamica;
                TerraRealisConfig.salva();
                b.setMessage(Component.literal("Liquidi realistici: " + (config.superficieAcquaDinamica ? "ON" : "OFF")));
            }).bounds(screen.width - 166, 8, 158, 20)
                    .tooltip(Tooltip.create(Component.literal("Acqua e lava: superficie continua e shader ottici. OFF usa il renderer vanilla. La simulazione fisica è una regola separata del mondo.")))
                    .build());
            // Returning here keeps the Terra Realis button below off the title screen.
            return;
        }
        if (!(screen instanceof PauseScreen) && !(screen instanceof OptionsScreen)) return;
        List<AbstractWidget> widgets = Screens.getWidgets(screen);
        AbstractWidget button = null;
        // An explicit iterator lets duplicates be removed from the widget list during the scan
        // without a ConcurrentModificationException.
        for (var iterator = widgets.iterator(); iterator.hasNext(); ) {
            AbstractWidget widget = iterator.next();
            if (!widget.getMessage().getString().equals("Terra Realis")) continue;
            if (button == null) button = widget;
            else iterator.remove();
        }
        if (button == null) {
            // Crea il pulsante se manca; viene poi ancorato in basso a destra.
            button = Button.builder(
                    Component.literal("Terra Realis"),
                    b -> client.setScreenAndShow(new TerraRealisSettingsScreen(screen)))
                    .bounds(screen.width - 126, screen.height - 26, 120, 20)
                    .build();
            widgets.add(button);
        }
        // Re-anchored on every call, so an existing button follows a resize. On a 427x240 screen
        // it lands at (301, 214).
        button.setPosition(screen.width - 126, screen.height - 26);
    }
}
