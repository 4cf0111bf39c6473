// Stand-in for Minecraft 26.3 (not the real code): collects what a screen draws; text, items and tooltips are kept as lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();
    private String tooltip;
    private int fills;

    /** Text, items and the tooltip of this frame, in draw order. */
    public List<String> drawn() {
        List<String> out = new ArrayList<>(drawn);
        if (tooltip != null) out.add("tooltip " + tooltip);
        return out;
    }

    public int fills() {
        return fills;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills++;
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" at " + x + "," + y);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + x + "," + y);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) drawn.add("count " + stack.getCount() + " at " + x + "," + y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = stack.getHoverName().getString();
    }

    public void setTooltipForNextFrame(Component text, int x, int y) {
        tooltip = text.getString();
    }
}
