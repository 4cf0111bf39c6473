package com.cytelor.terrarealis.client.qol;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A legend of the QoL controls: container buttons, keys over a slot, the catalog and the gamepad. */
public final class QolControlsScreen extends QolScreen {
    /** Left column: {label, translation key}; a null label starts a section titled by the key. */
    private static final String[][] LEFT = {
            {null, "qol.controls.buttons"}, {"I", "qol.sort.bag"}, {"B", "qol.sort.storage"}, {"↓", "qol.deposit"},
            {"↑", "qol.refill"}, {"L", "qol.controls.lock_mode"}, {"R", "qol.recipes"}, {"C", "qol.controls"},
            {null, "qol.controls.keys"}, {"L", "qol.controls.key.lock"}, {"R", "qol.controls.key.recipes"},
            {"U", "qol.controls.key.uses"}};
    private static final String[][] RIGHT = {
            {null, "qol.catalog.title"}, {"", "qol.controls.catalog.search"}, {"", "qol.controls.catalog.click"},
            {"", "qol.controls.catalog.wheel"},
            {null, "qol.controls.pad"}, {"Sx", "qol.controls.pad.move"}, {"Dx", "qol.controls.pad.look"},
            {"A", "qol.controls.pad.jump"}, {"B", "qol.controls.pad.sneak"}, {"X", "qol.controls.pad.inventory"},
            {"L3", "qol.controls.pad.sprint"}};

    public QolControlsScreen(Screen parent) {
        super(Component.translatable("qol.controls"), parent);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
                .bounds(width / 2 - 50, height - 28, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xF00A101A);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFE085);
        column(graphics, LEFT, 12, width / 2 - 6);
        column(graphics, RIGHT, width / 2 + 6, width - 12);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    private void column(GuiGraphicsExtractor graphics, String[][] rows, int x, int right) {
        int y = 32;
        for (String[] row : rows) {
            if (row[0] == null) {
                if (y > 32) y += 4;
                graphics.text(font, Component.translatable(row[1]), x, y, 0xFFFFE085);
            } else {
                graphics.text(font, row[0], x, y, 0xFFFFFFFF);
                String text = Component.translatable(row[1]).getString();
                graphics.text(font, font.plainSubstrByWidth(text, Math.max(20, right - x - 22)), x + 22, y, 0xFFBDCFDF);
            }
            y += 11;
        }
    }
}
