// Stand-in for Minecraft 26.3 (not the real code): the look of a component (here only its colour); immutable.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    /** RGB colour or null. */
    public Integer getColor() {
        return color;
    }

    public Style withColor(ChatFormatting format) {
        return new Style(format.getColor());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + "}";
    }
}
