// Stand-in for Minecraft 26.3 (not the real code): the toasts drawn over every screen; the stand-in prints each one shown.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.Gui;

public class ToastManager {
    private final Gui gui;

    public ToastManager(Gui gui) {
        this.gui = gui;
    }

    void show(String line) {
        gui.show("[toast] " + line);
    }
}
