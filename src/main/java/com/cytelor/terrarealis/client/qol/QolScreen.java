package com.cytelor.terrarealis.client.qol;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Base of the QoL screens. Closing returns to the parent through QolClient.show, and the game keeps
 * running underneath: a pause would freeze server time and with it the catalog's request pacing.
 */
public abstract class QolScreen extends Screen {
    /** Read by RecipeDetailScreen to walk down a stack of QoL screens to the game screen. */
    protected final Screen parent;

    protected QolScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    public void onClose() { QolClient.show(parent); }

    @Override
    public boolean isPauseScreen() { return false; }
}
