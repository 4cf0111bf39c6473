// Stand-in for Minecraft 26.3 (not the real code): the look of a component (colour and formats); immutable.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.Objects;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** RGB colour or null. */
    public Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public boolean isUnderlined() {
        return Boolean.TRUE.equals(underlined);
    }

    public boolean isStrikethrough() {
        return Boolean.TRUE.equals(strikethrough);
    }

    public boolean isObfuscated() {
        return Boolean.TRUE.equals(obfuscated);
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(ChatFormatting format) {
        return format != null && format.isColor() ? withColor(format.getColor()) : new Style(null, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withBold(Boolean v) {
        return new Style(color, v, italic, underlined, strikethrough, obfuscated);
    }

    public Style withItalic(Boolean v) {
        return new Style(color, bold, v, underlined, strikethrough, obfuscated);
    }

    public Style withUnderlined(Boolean v) {
        return new Style(color, bold, italic, v, strikethrough, obfuscated);
    }

    public Style withStrikethrough(Boolean v) {
        return new Style(color, bold, italic, underlined, v, obfuscated);
    }

    public Style withObfuscated(Boolean v) {
        return new Style(color, bold, italic, underlined, strikethrough, v);
    }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.applyFormat(f);
        return s;
    }

    /** Fields unset here are taken from parent. */
    public Style applyTo(Style parent) {
        if (this == EMPTY) return parent;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", bold=" + bold + ", italic=" + italic
                + ", underlined=" + underlined + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
