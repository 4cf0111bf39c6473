// Stand-in for Minecraft 26.3 (not the real code): a slider over 0..1 set by a click position or the arrow keys.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    private void setValue(double v) {
        double old = value;
        value = Math.clamp(v, 0.0D, 1.0D);
        if (old != value) applyValue();
        updateMessage();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the click sets the value; this stub has no dragging, unlike Minecraft, where
        // dragging the handle keeps moving the value with the pointer.
        if (!isActive() || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        setValue((event.x() - (getX() + 4)) / (double) (width - 8));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive()) return false;
        if (event.key() == InputConstants.KEY_LEFT || event.key() == InputConstants.KEY_RIGHT) {
            setValue(value + (event.key() == InputConstants.KEY_LEFT ? -1.0D : 1.0D) / (width - 8));
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF3F3F3F);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage());
    }

    @Override
    public String describe() {
        return super.describe() + String.format(java.util.Locale.ROOT, " value %.3f", value);
    }
}
