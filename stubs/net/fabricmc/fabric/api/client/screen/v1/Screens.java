// Stand-in for Fabric API (not the real code): access to a screen's widgets.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    /** The screen's live widget list: adding or removing changes what is drawn and clickable. */
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return screen.fabricWidgets();
    }
}
