/*
 * Read-only screen that reports the state of the mod's rendering and liquid systems and, in single
 * player, server tick timings. On init it asks the server for the world settings with a
 * SettingsPayload.Request. The reply is stored through receive; until then the world-rule lines
 * show a waiting or unavailable text. Every frame rebuilds all lines from the config, the
 * renderers' status accessors and ServerPerformance, so only the last world state is kept between
 * frames.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.client.gi.VoxelGiRenderer;
import com.cytelor.terrarealis.performance.ServerPerformance;
import com.cytelor.terrarealis.settings.SettingsPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TerraRealisDiagnosticsScreen extends Screen {
    private final Screen parent;
    /**
     * Null until receive is called; rendering treats null as still waiting for the server.
     */
    private SettingsPayload world;

    public TerraRealisDiagnosticsScreen(Screen parent) {
        super(Component.literal("Terra Realis · Stato dei sistemi"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Without a level there is no server to reply. canSend is false when the server has not
        // declared this payload, and world then stays null.
        if (minecraft.level != null && ClientPlayNetworking.canSend(SettingsPayload.Request.TYPE)) {
            ClientPlayNetworking.send(new SettingsPayload.Request(0, false));
        }
        addRenderableWidget(Button.builder(Component.literal("Indietro"), b -> onClose())
                .bounds(width / 2 - 75, height - 28, 150, 20).build());
    }

    /**
     * Only stores the state; the next frame reads it, so no explicit redraw is needed.
     */
    public void receive(SettingsPayload state) { world = state; }
    public SettingsPayload worldState() { return world; }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // The backdrop is drawn first, and the text lines then sit at fixed Y offsets from 12 to
        // 223.
        g.fill(0, 0, width, height, 0xF00A0D14);
        g.centeredText(font, title, width / 2, 12, 0xFFFFE085);

        String version = FabricLoader.getInstance().getModContainer("terra_realis")
                .map(m -> m.getMetadata().getVersion().getFriendlyString()).orElse("sconosciuta");
        line(g, "Versione caricata: " + version, 32, 0xFFFFFFFF);

        TerraRealisConfig config = TerraRealisConfig.get();
        TerraRealisRayTracingEngine.Diagnostica effect = TerraRealisRayTracingEngine.diagnostica();
        // The switch has no default, so adding a constant to Stato stops this from compiling until
        // that constant gets a label.
        String status = switch (effect.stato()) {
            case DISATTIVATO -> "disattivati";
            case ATTESA -> "in attesa del primo fotogramma";
            case ATTIVO -> "applicati al rendering";
            case INCOMPATIBILE -> "sospesi da un altro effetto";
            case ERRORE -> "errore di caricamento o GPU (vedi log)";
        };
        line(g, "Illuminazione: " + status, 49,
                effect.stato() == TerraRealisRayTracingEngine.Stato.ERRORE ? 0xFFFF8888 : 0xFFBBDDDD);
        line(g, "Fotogrammi elaborati: " + effect.frameApplicati() + " · campioni: " + config.campioniRaggi, 63, 0xFFCCCCCC);

        VoxelGiRenderer.Status gi = VoxelGiRenderer.status();
        // RTGI is reported as running only when the config enables it and the renderer reports
        // ready.
        line(g, "RTGI: " + (config.rtgiAttivo && gi.ready() ? "in esecuzione" : "in attesa / OFF")
                        + " · celle: " + gi.knownCells() + " · sorgenti: " + gi.lights()
                        + " · atmosfera: " + on(config.atmosferaVolumetrica),
                77, 0xFFE2BD81);

        int nativeChunks = minecraft.options.getEffectiveRenderDistance();
        line(g, "Distanza nativa effettiva: " + nativeChunks + " chunk · LOD: "
                        + (config.orizzonteLOD ? (config.distanzaLODChunk + " chunk") : "OFF"),
                96, 0xFFBBDDDD);
        line(g, "Il LOD rappresenta terreno e acqua; non include edifici ed entità lontani.", 110, 0xFFCCCCCC);

        line(g, "Superficie continua: "
                        + (ContinuousFluidRenderer.failed() ? "errore GPU" : on(config.superficieAcquaDinamica))
                        + " · celle visibili: " + ContinuousFluidRenderer.renderedCells(),
                129, 0xFFBBDDDD);
        // Covers three cases: no world open, no server reply yet, or the reply's liquids rule.
        String state = minecraft.level == null
                ? "nessun mondo aperto"
                : world == null
                ? "in attesa del server"
                : on(world.liquids()) + " · gravità, volume finito e pressione";
        line(g, "Regola liquidi: " + state, 143, 0xFFBBDDDD);
        line(g, "Volume frazionario, quantità di moto e porosità · materiali bagnati: "
                        + ContinuousFluidRenderer.wetMaterials(), 157, 0xFFE2BD81);

        line(g, "Abbattimento: " + rule(world == null ? null : world.trees())
                        + " · usura: " + rule(world == null ? null : world.tools()) + " (Sopravvivenza)",
                176, 0xFFCCCCCC);

        // Tick data comes from the integrated server, so it is shown only in single player. The
        // line turns red above a 50 ms mean tick, the budget for 20 ticks per second (1000 / 20 =
        // 50).
        if (minecraft.hasSingleplayerServer()) {
            ServerPerformance.Snapshot ticks = ServerPerformance.snapshot();
            line(g, ticks.samples() == 0 ? "Misurazione tick in attesa" : ticks.text(), 195,
                    ticks.meanMillis() > 50.0 ? 0xFFFF8888 : 0xFFBBDDDD);
            line(g, "Quota liquidi: " + ticks.liquidQuota()
                            + " celle · in coda: " + ticks.queuedCells()
                            + " · obiettivo fisica 6 ms",
                    209, 0xFFCCCCCC);
            line(g, "20 TPS richiedono tick sotto 50 ms. Sotto carico, la fisica arretrata avanza più lentamente.",
                    223, 0xFFCCCCCC);
        }
        // Called last so the Back button is drawn over the text.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    private void line(GuiGraphicsExtractor g, String text, int y, int color) {
        g.centeredText(font, Component.literal(text), width / 2, y, color);
    }

    /**
     * Takes a boxed Boolean so that a missing server reply prints "non disponibile" instead of ON
     * or OFF.
     */
    private static String rule(Boolean value) { return value == null ? "non disponibile" : on(value); }
    private static String on(boolean value) { return value ? "ON" : "OFF"; }

    /**
     * Returns to the screen passed to the constructor.
     */
    @Override
    public void onClose() { minecraft.setScreenAndShow(parent); }
}
