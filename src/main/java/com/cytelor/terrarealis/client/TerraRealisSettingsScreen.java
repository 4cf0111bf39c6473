/*
 * Builds the mod's graphics and atmosphere screen, where profile buttons, a render-distance
 * slider, toggles and cycling buttons all edit one shared TerraRealisConfig instance directly.
 * Each individual change goes through salvaPersonalizzato, which switches the profile to
 * PERSONALIZZATO and saves. The profile buttons apply a whole preset, push its distance into the
 * game options and rebuild every widget so labels show the new values. init first resyncs the
 * config's distance from the game option, and closing saves once more before returning to the
 * parent screen.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.client.qol.QolClient;
import com.cytelor.terrarealis.client.qol.QolControlsScreen;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Schermata delle impostazioni grafiche e atmosferiche del mod:
 * profili, distanza di rendering, orizzonte LOD, effetti e post-effetti.
 */
public class TerraRealisSettingsScreen extends Screen {
    /**
     * Screen restored by onClose.
     */
    private final Screen genitore;
    /**
     * Fetched once per screen; every widget reads and writes this same object.
     */
    private final TerraRealisConfig config = TerraRealisConfig.get();

    public TerraRealisSettingsScreen(Screen genitore) {
        super(Component.literal("Terra Realis · Grafica e atmosfera"));
        this.genitore = genitore;
    }

    @Override
    protected void init() {
        // Centres a 310-pixel grid made of two 150-pixel columns with a 10-pixel gap, hence the
        // second column at x + 160.
        int x = this.width / 2 - 155;
        // Top row is height - 216, clamped to 16..40: height 240 gives 24, 300 gives 40, 200 gives
        // 16.
        int y = Math.min(40, Math.max(16, this.height - 216));
        // Pinned to the top-right corner with an 8-pixel margin (width - 62 plus a 54-pixel
        // button).
        addRenderableWidget(Button.builder(Component.literal("Stato"),
                        b -> Minecraft.getInstance().setScreenAndShow(new TerraRealisDiagnosticsScreen(this)))
                .bounds(this.width - 62, 8, 54, 18).build());

        // The game option is the source of truth; if the distance was changed outside this screen,
        // the stored preset no longer describes the state, so the profile drops to custom before
        // the config is resynced.
        int requested = Minecraft.getInstance().options.renderDistance().get();
        if (config.distanzaOrizzonteChunk != requested) config.profilo = TerraRealisConfig.Profilo.PERSONALIZZATO;
        config.distanzaOrizzonteChunk = requested;

        addRenderableWidget(Button.builder(Component.literal("Profilo Prestazioni"), b -> profilo(TerraRealisConfig.Profilo.PRESTAZIONI))
                .bounds(x, y, 150, 20)
                .tooltip(Tooltip.create(Component.literal("12 chunk, effetti ridotti, post-effetti spenti; luci mobili attive.")))
                .build());
        addRenderableWidget(Button.builder(Component.literal("Profilo Qualità"), b -> profilo(TerraRealisConfig.Profilo.QUALITA))
                .bounds(x + 160, y, 150, 20)
                .tooltip(Tooltip.create(Component.literal("24 chunk, effetti completi, 16 campioni per post-effetto; richiede più memoria e GPU.")))
                .build());

        // Slider position is normalised over a fixed span of 62 chunks above MIN_RENDER_CHUNKS: a
        // distance of MIN + 31 starts the slider at 0.5.
        addRenderableWidget(new AbstractSliderButton(x, y + 22, 310, 20, Component.empty(),
                (config.distanzaOrizzonteChunk - TerraRealisConfig.MIN_RENDER_CHUNKS) / 62.0) {
            { updateMessage(); }
            // Inverse of the starting mapping, rounded to a whole chunk: value 0.5 gives MIN + 31.
            private int chunks() { return (int) Math.round(TerraRealisConfig.MIN_RENDER_CHUNKS + value * 62.0); }
            // Metres assume 16 blocks per chunk, so 24 chunks reads as 384 m.
            @Override protected void updateMessage() { setMessage(Component.literal("Distanza richiesta: " + chunks() + " chunk (" + chunks() * 16 + " m)")); }
            // Applied and saved on every slider change, not only on release, so the game option
            // follows the drag.
            @Override protected void applyValue() { TerraRealisRenderDistanceUnlocker.applica(Minecraft.getInstance(), chunks()); salvaPersonalizzato(); }
        });

        // Each toggle flips one config flag through its Runnable and relabels itself from the
        // BooleanSupplier.
        toggle(x, y + 44, "Nebbia orizzonte", () -> config.nebbiaAtmosfericaLOD,
                () -> config.nebbiaAtmosfericaLOD = !config.nebbiaAtmosfericaLOD,
                "Sfuma il bordo della distanza effettiva; conserva nebbia subacquea, biomi ed effetti di stato.");
        toggle(x + 160, y + 44, "Luci in mano", () -> config.luciDinamicheAttive,
                () -> config.luciDinamicheAttive = !config.luciDinamicheAttive,
                "Luce locale di torce e oggetti: ostacoli e varchi verificati sulle forme dei blocchi. Raggio limitato, senza modificare il server.");
        toggle(x, y + 66, "RTGI geometrica", () -> config.rtgiAttivo,
                () -> config.rtgiAttivo = !config.rtgiAttivo,
                "Raggi nella geometria locale dei blocchi: luce indiretta, ostacoli e sorgenti fuori schermo. Raggio limitato; maggiore costo GPU.");
        toggle(x + 160, y + 66, "Occlusione schermo", () -> config.rtaoAmbientOcclusion,
                () -> config.rtaoAmbientOcclusion = !config.rtaoAmbientOcclusion,
                "Contrasto di contatto approssimato dalla profondità sullo schermo. Cede agli altri post-effetti.");

        addRenderableWidget(Button.builder(campioni(), b -> {
            // Cycles 8 → 16 → 32 → 8; any other stored count, such as 12, jumps straight to 8.
            config.campioniRaggi = config.campioniRaggi == 8 ? 16 : config.campioniRaggi == 16 ? 32 : 8;
            b.setMessage(campioni());
            salvaPersonalizzato();
        }).bounds(x, y + 88, 150, 20).build());
        addRenderableWidget(Button.builder(dettaglio(), b -> {
            // Cycles below 0.5 → 0.5, from 0.5 up to below 1.0 → 1.0, and 1.0 or more → 0.0, so
            // the label goes 0% → 50% → 100% → 0%.
            config.intensitaEffettiAmbientali = config.intensitaEffettiAmbientali < 0.5F ? 0.5F : config.intensitaEffettiAmbientali < 1.0F ? 1.0F : 0.0F;
            b.setMessage(dettaglio());
            salvaPersonalizzato();
        }).bounds(x + 160, y + 88, 150, 20).build());
        toggle(x, y + 110, "Particelle correnti", () -> config.idrodinamicaAttiva,
                () -> config.idrodinamicaAttiva = !config.idrodinamicaAttiva,
                "Tracce visive della corrente. Non modifica la fisica dell'acqua del server.");
        toggle(x + 160, y + 110, "Effetti vento", () -> config.ventoAtmosfericoAttivo,
                () -> config.ventoAtmosfericoAttivo = !config.ventoAtmosfericoAttivo,
                "Particelle e suoni delle raffiche; non modifica la forza del vento.");

        addRenderableWidget(Button.builder(lodText(), b -> {
            // Cycles OFF → 128 → 256 → 512 → OFF. A stored value under 512 that is not a power of
            // two keeps doubling, for example 300 → 600, and the next press turns it off.
            if (!config.orizzonteLOD) { config.orizzonteLOD = true; config.distanzaLODChunk = 128; }
            else if (config.distanzaLODChunk < 512) config.distanzaLODChunk *= 2;
            else config.orizzonteLOD = false;
            b.setMessage(lodText());
            salvaPersonalizzato();
        }).bounds(x, y + 132, 150, 20)
                .tooltip(Tooltip.create(Component.literal("Raggio della mappa lontana, sfumato al bordo. Rilievi e acqua Terra Realis; niente costruzioni o entità lontane.")))
                .build());
        // Unlike the other toggles, this one also calls allChanged on the client's level
        // extractor, since the liquid style affects world content already extracted.
        toggle(x + 160, y + 132, "Liquidi realistici", () -> config.superficieAcquaDinamica,
                () -> { config.superficieAcquaDinamica = !config.superficieAcquaDinamica; Minecraft.getInstance().levelExtractor.allChanged(); },
                "Acqua di fiumi, mari e secchi con rifrazione, riflessi e profondità; lava fusa e crosta. Cadute libere e scarichi distinti. OFF cambia solo la grafica: quantità e terreno bagnato restano attivi.");
        toggle(x, y + 154, "Nuvole e atmosfera", () -> config.atmosferaVolumetrica,
                () -> config.atmosferaVolumetrica = !config.atmosferaVolumetrica,
                "Nuvole volumetriche, attenuazione solare del rimbalzo e foschia secondo distanza e pioggia. Disattivabile; non richiede RTX. Le nuvole OFF di Minecraft restano OFF.");
        // Opens the QoL controls through QolClient.show rather than setScreenAndShow.
        addRenderableWidget(Button.builder(Component.translatable("qol.controls"),
                        b -> QolClient.show(new QolControlsScreen(this)))
                .bounds(x + 160, y + 154, 150, 20).build());
        // World rules are offered only inside a loaded level, since that screen exchanges payloads
        // with the server.
        if (Minecraft.getInstance().level != null) {
            addRenderableWidget(Button.builder(Component.literal("Regole del mondo"),
                            b -> Minecraft.getInstance().setScreenAndShow(new TerraRealisWorldSettingsScreen(this)))
                    .bounds(x, Math.max(y + 176, this.height - 28), 150, 20).build());
        }
        // Pinned near the bottom edge but never above the last grid row: max(y + 176, height -
        // 28).
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(this.width / 2 + 5, Math.max(y + 176, this.height - 28), 150, 20).build());
    }

    /**
     * applica writes the option's value back into distanzaOrizzonteChunk. The resync check in init
     * therefore finds them equal after rebuildWidgets reruns it, and the chosen preset is kept.
     */
    private void profilo(TerraRealisConfig.Profilo selected) {
        config.applicaProfilo(selected);
        TerraRealisRenderDistanceUnlocker.applica(Minecraft.getInstance(), config.distanzaOrizzonteChunk);
        TerraRealisConfig.salva(); rebuildWidgets();
    }

    private Component lodText() { return Component.literal("Orizzonte LOD: " + (config.orizzonteLOD ? config.distanzaLODChunk + " chunk" : "OFF")); }
    private Component campioni() { return Component.literal("Raggi RTGI: " + config.campioniRaggi); }
    private Component dettaglio() { return Component.literal("Particelle: " + Math.round(config.intensitaEffettiAmbientali * 100.0F) + "%"); }
    /**
     * Shared by every individual control: any single edit marks the configuration as custom and
     * saves it immediately.
     */
    private void salvaPersonalizzato() { config.profilo = TerraRealisConfig.Profilo.PERSONALIZZATO; TerraRealisConfig.salva(); }

    /**
     * The label is rebuilt after action runs by re-reading the supplier, so it shows the flag's
     * new state.
     */
    private void toggle(int x, int y, String label, BooleanSupplier value, Runnable action, String description) {
        addRenderableWidget(Button.builder(testoToggle(label, value.getAsBoolean()), button -> {
            action.run();
            button.setMessage(testoToggle(label, value.getAsBoolean()));
            salvaPersonalizzato();
        }).bounds(x, y, 150, 20).tooltip(Tooltip.create(Component.literal(description))).build());
    }

    private static Component testoToggle(String label, boolean on) {
        return Component.literal(label + ": " + (on ? "ON" : "OFF"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor extractor, int mouseX, int mouseY, float dt) {
        // Near-opaque dark backdrop (alpha F0) drawn before the widgets.
        extractor.fill(0, 0, this.width, this.height, 0xF00A0D14);
        extractor.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFE085);
        // Read every frame, because the effective distance can be lower than the requested option
        // and can change while the screen is open.
        int effective = Minecraft.getInstance().options.getEffectiveRenderDistance();
        extractor.centeredText(this.font, Component.literal("Effettiva: " + effective + " chunk · Profilo " + config.profilo), this.width / 2, 26, 0xFFAACCCC);
        // Called last so buttons draw on top of the backdrop and text.
        super.extractRenderState(extractor, mouseX, mouseY, dt);
    }

    @Override
    public void onClose() {
        // Saves even when nothing changed, then returns to the parent screen.
        TerraRealisConfig.salva();
        if (this.minecraft != null) this.minecraft.setScreenAndShow(genitore);
    }
}
