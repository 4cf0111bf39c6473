// Stand-in for Minecraft 26.3 (not the real code): a one-line text field; typed characters append, Backspace deletes.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) set(value.substring(0, maxLength));
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        set(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void set(String text) {
        // The responder runs only when the text changes; Minecraft's setValue calls it even when
        // the text is the same.
        if (text.equals(value)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Typing needs only an active box and appends at the end; Minecraft types only into a
        // focused box, at its cursor.
        if (!isActive() || value.length() >= maxLength) return false;
        set(value + Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || event.key() != InputConstants.KEY_BACKSPACE || value.isEmpty()) return false;
        set(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return isActive() && isMouseOver(event.x(), event.y());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        if (!value.isEmpty()) graphics.text(font, font.plainSubstrByWidth(value, width - 8), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
        else if (hint != null) graphics.text(font, hint, getX() + 4, getY() + (height - 8) / 2, 0xFF707070);
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage());
    }

    @Override
    public String describe() {
        return super.describe() + " value \"" + value + "\"";
    }
}
