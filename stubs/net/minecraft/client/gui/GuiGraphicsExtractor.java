// Stand-in for Minecraft 26.3 (not the real code): collects what a screen draws; fills, text, items and tooltips are kept as lines, at screen positions through the pose.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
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

    /** The transform from the caller's coordinates to the screen's. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    private String at(int x, int y) {
        Vector2f v = pose.transformPosition(x, y, new Vector2f());
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills++;
        drawn.add("fill " + at(x0, y0) + " to " + at(x1, y1));
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawn.add("text \"" + text + "\" at " + at(x, y));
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
        if (!stack.isEmpty()) drawn.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + at(x, y));
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) drawn.add("count " + stack.getCount() + " at " + at(x, y));
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        tooltip = stack.getHoverName().getString();
    }

    public void setTooltipForNextFrame(Component text, int x, int y) {
        tooltip = text.getString();
    }
}
