/*
 * Shows three server-side world rules (finite liquids, natural tree felling, tool wear), whose
 * values arrive from the server as a SettingsPayload. On init without state, it sends Request(0,
 * false) if the server accepts that payload type. The receiver installed by register stores an
 * incoming payload in this screen and rebuilds its widgets, or passes it to the diagnostics screen
 * when that one is open. Each option button sends a Request with its id and the inverted value,
 * then disables itself; labels change only when a new payload triggers a rebuild.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.settings.SettingsPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class TerraRealisWorldSettingsScreen extends Screen {
    private final Screen parent;
    /**
     * Null until the first payload; while null, labels show "…" and every option stays disabled.
     */
    private SettingsPayload state;

    public TerraRealisWorldSettingsScreen(Screen parent) {
        super(Component.literal("Terra Realis · Regole del mondo"));
        this.parent = parent;
    }

    public static void register() {
        // Payloads that arrive while neither screen is open are dropped.
        ClientPlayNetworking.registerGlobalReceiver(SettingsPayload.TYPE, (payload, context) -> {
            if (context.client().gui.screen() instanceof TerraRealisWorldSettingsScreen worldScreen) {
                worldScreen.state = payload;
                // rebuildWidgets reruns init; state is now non-null, so no new request goes out.
                worldScreen.rebuildWidgets();
            } else if (context.client().gui.screen() instanceof TerraRealisDiagnosticsScreen diagnosticsScreen) {
                diagnosticsScreen.receive(payload);
            }
        });
    }

    @Override
    protected void init() {
        int x = this.width / 2 - 150;
        // canSend is false when the server has not registered the request type; state then stays
        // null and the options stay inactive.
        if (state == null && ClientPlayNetworking.canSend(SettingsPayload.Request.TYPE)) ClientPlayNetworking.send(new SettingsPayload.Request(0, false));
        option(x, 55, 1, "Liquidi finiti", state != null && state.liquids(), "Quantità finite, caduta, canali e vasi comunicanti. Il terreno assorbe fino a saturarsi e restituisce acqua se rotto. Gli orti consumano le proprie riserve: collegali a un canale o alla pioggia. OFF ripristina i flussi vanilla.");
        option(x, 83, 2, "Abbattimento naturale", state != null && state.trees(), "Collasso degli alberi recisi riconosciuti come naturali. Non abbatte travi delle costruzioni.");
        option(x, 111, 3, "Usura durante il lavoro", state != null && state.tools(), "Materiale, durezza, precisione e uso dello strumento determinano il consumo.");
        addRenderableWidget(Button.builder(Component.literal("Indietro"), b -> onClose()).bounds(x, 155, 300, 20).build());
    }

    private void option(int x, int y, int id, String name, boolean value, String tip) {
        // value is captured when the widget is built, so a click always asks for the opposite of
        // the last value the server reported.
        Button b = Button.builder(Component.literal(name + ": " + (state == null ? "…" : value ? "ON" : "OFF")), button -> {
            ClientPlayNetworking.send(new SettingsPayload.Request(id, !value));
            // Stays disabled until the next payload rebuilds the screen, so repeated clicks cannot
            // resend the same stale value.
            button.active = false;
        }).bounds(x, y, 300, 22).tooltip(Tooltip.create(Component.literal(tip))).build();
        // Editable only when the server's state says so; otherwise the buttons are shown but
        // inert.
        b.active = state != null && state.editable();
        addRenderableWidget(b);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, this.width, this.height, 0xF00A0D14);
        g.centeredText(font, title, this.width / 2, 18, 0xFFFFE085);
        // The ownership notice appears only once state is known and not editable; before any
        // payload, the generic message is shown.
        g.centeredText(font, Component.literal(state != null && !state.editable() ? "Solo il proprietario o un amministratore può modificare queste regole." : "Salvate nel mondo e applicate dal server."), this.width / 2, 36, 0xFFCCCCCC);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override public void onClose() { minecraft.setScreenAndShow(parent); }
}
