// Stand-in for Minecraft 26.3 (not the real code): the in-game overlay; holds the open screen and the chat lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    Screen screen;
    private final List<String> shown = new ArrayList<>();

    public Screen screen() {
        return screen;
    }

    /** Set by Minecraft.setScreenAndShow only. */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void addChat(Component message) {
        shown.add("[client chat] " + message.getString());
    }

    public void show(String line) {
        shown.add(line);
    }

    /** Client lines shown since the last drain. */
    public List<String> drainShown() {
        List<String> out = new ArrayList<>(shown);
        shown.clear();
        return out;
    }
}
