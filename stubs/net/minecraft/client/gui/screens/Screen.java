// Stand-in for Minecraft 26.3 (not the real code): a screen: title, size, a live widget list, focus, clicks and keys.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    /** Drawn and clickable, in order; Screens.getWidgets hands out this very list. */
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Shows the screen at the given size: clears the widgets, runs init, then ScreenEvents.AFTER_INIT. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        renderables.clear();
        setFocused(null);
        init();
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        renderables.remove(widget);
        if (focused == widget) setFocused(null);
    }

    protected void clearWidgets() {
        renderables.clear();
        setFocused(null);
    }

    public List<AbstractWidget> fabricWidgets() {
        return renderables;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    protected void setInitialFocus(AbstractWidget widget) {
        setFocused(widget);
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget w : List.copyOf(renderables)) w.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /** The first widget under the pointer that takes the click gets the focus. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(renderables)) {
            if (renderables.contains(w) && w.mouseClicked(event, doubleClick)) {
                if (renderables.contains(w)) setFocused(w);
                return true;
            }
        }
        return false;
    }

    /**
     * Keys here only go to Escape handling and then to the focused widget. Minecraft's Screen also
     * moves focus with Tab and the arrow keys before that.
     */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    /**
     * This always returns false, so no widget is ever scrolled. Minecraft's Screen passes the
     * scroll to the widget under the pointer.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }
}
