// Stand-in for Minecraft 26.3 (not the real code): the options screen (render distance and Done).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        // The slider spans 2 to 64 chunks as 2 + value × 62, so value 0.5 gives round(33.0) = 33.
        // Minecraft's render distance option tops out at 32 chunks.
        addRenderableWidget(new AbstractSliderButton(width / 2 - 155, height / 6 + 24, 150, 20, Component.empty(),
                (options.renderDistance().get() - 2) / 62.0D) {
            { updateMessage(); }

            private int chunks() {
                return (int) Math.round(2 + value * 62.0D);
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.literal("Render Distance: " + chunks() + " chunks"));
            }

            @Override
            protected void applyValue() {
                options.renderDistance().set(chunks());
            }
        });
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
    }

    @Override
    public void removed() {
        options.save();
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(lastScreen);
    }
}
