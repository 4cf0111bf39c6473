package com.cytelor.terrarealis.client.qol;

/** Gamepad stick values after the dead zone. */
public final class ControllerAxes {
    /**
     * One stick, each axis within -1..1: x positive to the right, y positive downwards, so pushing
     * the stick away from the player (forward) gives y < 0. (0, 0) is centred.
     */
    public record Stick(float x, float y) {
        public static final Stick ZERO = new Stick(0, 0);
    }

    /**
     * Radial dead zone: a deflection under zone is centred, the rest is rescaled to reach 1 at full
     * deflection, keeping the direction. E.g. zone 0.2: length 0.6 becomes 0.5.
     */
    public static Stick deadZone(float x, float y, float zone) {
        if (!Float.isFinite(x) || !Float.isFinite(y)) return Stick.ZERO;
        float length = (float) Math.hypot(x, y);
        if (length <= zone) return Stick.ZERO;
        float scaled = Math.min(1, (length - zone) / (1 - zone));
        return new Stick(Math.clamp(x / length * scaled, -1, 1), Math.clamp(y / length * scaled, -1, 1));
    }

    private ControllerAxes() {}
}
