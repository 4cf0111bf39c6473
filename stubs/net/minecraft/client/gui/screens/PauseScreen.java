// Stand-in for Minecraft 26.3 (not the real code): the game menu opened with Escape.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    /**
     * This menu has only two buttons, while Minecraft's game menu also offers saving and quitting,
     * advancements and statistics.
     */
    @Override
    protected void init() {
        int x = width / 2 - 102;
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> onClose()).bounds(x, height / 4 + 24, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> minecraft.setScreenAndShow(new OptionsScreen(this, minecraft.options)))
                .bounds(x, height / 4 + 96, 98, 20).build());
    }
}
