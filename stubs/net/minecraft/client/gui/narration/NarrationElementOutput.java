// Stand-in for Minecraft 26.3 (not the real code): where a widget puts its narration.
package net.minecraft.client.gui.narration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class NarrationElementOutput {
    private final List<String> parts = new ArrayList<>();

    public void add(Component text) {
        parts.add(text.getString());
    }

    public List<String> parts() {
        return parts;
    }
}
