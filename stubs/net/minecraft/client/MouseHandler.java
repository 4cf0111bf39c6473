// Stand-in for Minecraft 26.3 (not the real code): the pointer position and the turn accumulated since the last frame.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** Host: the pointer moved to a screen position. */
    public void moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** Host: mouse motion while in game, applied as a turn on the next frame. */
    public void accumulate(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    /** Once per frame: turns the player by the motion gathered since the last frame (0.15 degrees per count). */
    public void handleAccumulatedMovement() {
        if (minecraft.player != null && minecraft.gui.screen() == null && (accumulatedDX != 0 || accumulatedDY != 0)) {
            minecraft.player.turn(accumulatedDX, accumulatedDY);
        }
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
