// Stand-in for Minecraft 26.3 (not the real code): input device kinds for key mappings.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int UNKNOWN = -1;

    public enum Type { KEYBOARD, SCANCODE, MOUSE }

    /** The host's key codes (GLFW): a..z are 65..90, 0..9 are 48..57, F1..F12 are 290..301. */
    public static final int KEY_A = 65, KEY_D = 68, KEY_E = 69, KEY_L = 76, KEY_R = 82, KEY_S = 83, KEY_U = 85, KEY_W = 87,
            KEY_0 = 48, KEY_SPACE = 32, KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_TAB = 258, KEY_BACKSPACE = 259, KEY_RIGHT = 262,
            KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_F1 = 290, KEY_F7 = 296, KEY_LSHIFT = 340, KEY_LCONTROL = 341;
    private static final java.util.Map<String, Integer> NAMES = new java.util.HashMap<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) NAMES.put(String.valueOf(c), KEY_A + c - 'a');
        for (int i = 0; i <= 9; i++) NAMES.put(String.valueOf(i), KEY_0 + i);
        for (int i = 1; i <= 12; i++) NAMES.put("f" + i, KEY_F1 + i - 1);
        String[] named = {"enter", "escape", "backspace", "tab", "space", "right", "left", "down", "up", "lcontrol", "lshift"};
        int[] codes = {KEY_ENTER, KEY_ESCAPE, KEY_BACKSPACE, KEY_TAB, KEY_SPACE, KEY_RIGHT, KEY_LEFT, KEY_DOWN, KEY_UP, KEY_LCONTROL, KEY_LSHIFT};
        for (int i = 0; i < named.length; i++) NAMES.put(named[i], codes[i]);
        NAMES.put("esc", KEY_ESCAPE);
    }

    /** A key by name (a, 1, f7, escape, ...) or by a number of two or more digits; UNKNOWN when neither. */
    public static int keyByName(String name) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        if (n.length() > 1 && n.matches("\\d+")) return Integer.parseInt(n);
        return NAMES.getOrDefault(n, UNKNOWN);
    }

    private InputConstants() {}
}
