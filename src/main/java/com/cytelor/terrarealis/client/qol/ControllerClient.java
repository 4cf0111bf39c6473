package com.cytelor.terrarealis.client.qol;

import com.cytelor.terrarealis.mixin.client.QolKeyMappingAccess;
import com.mojang.blaze3d.platform.Gamepad;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Gamepad play: the left stick walks, the right stick turns the camera, buttons hold or press key
 * mappings (A jump, B sneak, left stick click sprint, X inventory). Nothing acts while a screen is
 * open, so the player does not walk or turn inside menus.
 */
public final class ControllerClient {
    /** Radial dead zone of both sticks. */
    private static final float DEAD_ZONE = 0.2f;
    /** Camera turn at full deflection, in degrees per second. */
    private static final float TURN_SPEED = 240f;
    /** Degrees per mouse count used by player.turn. */
    private static final float DEGREES_PER_COUNT = 0.15f;
    private static ControllerAxes.Stick move = ControllerAxes.Stick.ZERO;
    /** Buttons held at the last frame, for press edges. */
    private static int previous;
    /** Mappings held by buttons this frame; empty while a screen is open. */
    private static KeyMapping[] held = new KeyMapping[0];

    /** Once per rendered frame: reads the pad, turns the camera, updates held keys and queues presses. */
    public static void frame() {
        Minecraft client = Minecraft.getInstance();
        Gamepad.State state = Gamepad.state();
        boolean playing = state != null && client.player != null && client.gui.screen() == null;
        int buttons = state == null ? 0 : state.buttons();
        if (!playing) {
            move = ControllerAxes.Stick.ZERO;
            held = new KeyMapping[0];
            // Buttons held while a screen was open do not fire when it closes.
            previous = buttons;
            return;
        }
        move = ControllerAxes.deadZone(state.leftX(), state.leftY(), DEAD_ZONE);
        ControllerAxes.Stick look = ControllerAxes.deadZone(state.rightX(), state.rightY(), DEAD_ZONE);
        if (look.x() != 0 || look.y() != 0) {
            // Squared response for fine aiming near the centre; a frame of one tick (50 ms) at full
            // deflection turns 12 degrees.
            float seconds = client.getDeltaTracker().getRealtimeDeltaTicks() / 20f;
            float counts = TURN_SPEED * seconds / DEGREES_PER_COUNT;
            client.player.turn(look.x() * Math.abs(look.x()) * counts, look.y() * Math.abs(look.y()) * counts);
        }
        var options = client.options;
        KeyMapping[] keys = {options.keyJump, options.keyShift, options.keySprint, options.keyInventory};
        int[] pad = {Gamepad.A, Gamepad.B, Gamepad.LEFT_STICK, Gamepad.X};
        int pressed = buttons & ~previous;
        previous = buttons;
        KeyMapping[] holding = new KeyMapping[keys.length];
        int n = 0;
        for (int i = 0; i < pad.length; i++) {
            if (state.pressed(pad[i])) holding[n++] = keys[i];
            if ((pressed & 1 << pad[i]) != 0) click(keys[i]);
        }
        held = Arrays.copyOf(holding, n);
    }

    /** Queues one press for the mapping's consumeClick. */
    private static void click(KeyMapping key) {
        QolKeyMappingAccess access = (QolKeyMappingAccess) key;
        access.terraRealis$clicks(access.terraRealis$clicks() + 1);
    }

    /** True while a pad button holding this mapping is down (never while a screen is open). */
    public static boolean down(KeyMapping key) {
        for (KeyMapping k : held) if (k == key) return Minecraft.getInstance().gui.screen() == null;
        return false;
    }

    /** The left stick after the dead zone; ZERO without a pad or while a screen is open. Never null. */
    public static ControllerAxes.Stick movement() {
        Minecraft client = Minecraft.getInstance();
        return client.gui.screen() == null && Gamepad.state() != null ? move : ControllerAxes.Stick.ZERO;
    }

    private ControllerClient() {}
}
