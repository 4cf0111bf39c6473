// Stand-in for Minecraft 26.3 (not the real code): chat text (literal or translated) with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text: own content (translations resolved) followed by every sibling's text. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        for (Component c : getSiblings()) out.append(c.getString());
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent m = new MutableComponent(getContents(), getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text), Style.EMPTY);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, null, new Object[0]), Style.EMPTY);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, null, args), Style.EMPTY);
    }

    /** Uses fallback instead of the key when no lang file has the key. */
    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(new TranslatableContents(key, fallback, args), Style.EMPTY);
    }
}
