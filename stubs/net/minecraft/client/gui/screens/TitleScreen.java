// Stand-in for Minecraft 26.3 (not the real code): the title screen shown at start.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        // Singleplayer joins a game directly here, where Minecraft's title screen opens the world
        // list. There are also no Multiplayer or Quit buttons.
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), b -> minecraft.joinCurrentGame())
                .bounds(x, height / 4 + 48, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> minecraft.setScreenAndShow(new OptionsScreen(this, minecraft.options)))
                .bounds(x, height / 4 + 96, 98, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
