// Stand-in for Minecraft 26.3 (not the real code): text metrics with a fixed 6-pixel advance per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest prefix that fits in maxWidth pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / 6);
        if (text.codePointCount(0, text.length()) <= chars) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }
}
