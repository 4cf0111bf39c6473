// Stand-in for Minecraft 26.3 (not the real code): a named key binding with its held state and queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final Category category;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, Category category) {
        this.name = name;
        this.type = type;
        this.defaultKey = defaultKey;
        this.key = defaultKey;
        this.category = category;
    }

    public boolean isDown() {
        return isDown;
    }

    /** Takes one queued press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public InputConstants.Type getType() {
        return type;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public Category getCategory() {
        return category;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean matches(int keyCode) {
        return type == InputConstants.Type.KEYBOARD && key == keyCode;
    }

    /** Host: the key went down (queues a press) or up. */
    public void setDown(boolean down) {
        // A press is queued here on an up-to-down change, unlike vanilla, where setDown only
        // stores the held state and presses are counted by a separate click call.
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
    }
}
