// Stand-in for Minecraft 26.3 (not the real code): a plain gamepad source; no device is read, the console's pad verb sets the state.
package com.mojang.blaze3d.platform;

import java.util.Locale;

public final class Gamepad {
    /** Button bits, in the order the pad verb names them: a b x y lb rb back start ls rs. */
    public static final int A = 0, B = 1, X = 2, Y = 3, LEFT_BUMPER = 4, RIGHT_BUMPER = 5, BACK = 6, START = 7, LEFT_STICK = 8, RIGHT_STICK = 9;
    private static final String NAMES = "a b x y lb rb back start ls rs";
    private static volatile State state;

    /** Raw axes within -1..1 (x right, y down, so a stick pushed forward has y < 0) and the held buttons. */
    public record State(float leftX, float leftY, float rightX, float rightY, int buttons) {
        public boolean pressed(int button) {
            return (buttons & 1 << button) != 0;
        }
    }

    /** The attached gamepad's state, or null when none is attached. */
    public static State state() {
        return state;
    }

    /** Host: pad off | pad LX LY RX RY [BUTTONS], buttons by name joined with + or , (a+x) or as a bit number. */
    public static String command(String args) {
        String[] a = args.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (a.length == 1 && a[0].equals("off")) {
            state = null;
            return "gamepad detached";
        }
        if (a.length < 4 || a.length > 5) return "usage: pad <lx> <ly> <rx> <ry> [buttons] | pad off";
        float[] axes = new float[4];
        int buttons = 0;
        try {
            for (int i = 0; i < 4; i++) axes[i] = Math.clamp(Float.parseFloat(a[i]), -1.0F, 1.0F);
            if (a.length == 5 && !a[4].equals("none")) {
                if (a[4].matches("\\d+")) buttons = Integer.parseInt(a[4]);
                else for (String name : a[4].split("[+,]")) {
                    int bit = java.util.Arrays.asList(NAMES.split(" ")).indexOf(name);
                    if (bit < 0) return "unknown button: " + name + " (" + NAMES + ")";
                    buttons |= 1 << bit;
                }
            }
        } catch (NumberFormatException e) {
            return "not a number: " + e.getMessage();
        }
        state = new State(axes[0], axes[1], axes[2], axes[3], buttons);
        return String.format(Locale.ROOT, "gamepad: left %.2f %.2f, right %.2f %.2f, buttons %d", axes[0], axes[1], axes[2], axes[3], buttons);
    }

    private Gamepad() {}
}
