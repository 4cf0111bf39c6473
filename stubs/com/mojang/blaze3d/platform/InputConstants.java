// Stand-in for Minecraft 26.3 (not the real code): input device kinds for key mappings.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int UNKNOWN = -1;

    public enum Type { KEYBOARD, SCANCODE, MOUSE }

    /** Key numbering the mod uses (keyboard usage ids): a..z are 4..29, F1..F12 are 58..69, so L = 15, R = 21, U = 24, F7 = 64. */
    public static final int KEY_A = 4, KEY_D = 7, KEY_E = 8, KEY_S = 22, KEY_W = 26, KEY_ENTER = 40, KEY_ESCAPE = 41,
            KEY_BACKSPACE = 42, KEY_TAB = 43, KEY_SPACE = 44, KEY_F1 = 58, KEY_RIGHT = 79, KEY_LEFT = 80, KEY_DOWN = 81, KEY_UP = 82,
            KEY_LCONTROL = 224, KEY_LSHIFT = 225;
    private static final java.util.Map<String, Integer> NAMES = new java.util.HashMap<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) NAMES.put(String.valueOf(c), KEY_A + c - 'a');
        for (int i = 1; i <= 9; i++) NAMES.put(String.valueOf(i), 29 + i);
        NAMES.put("0", 39);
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
