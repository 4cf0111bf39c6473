// Stand-in for Minecraft 26.3 (not the real code): the movement the player asks for this tick.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    /** x: left positive, y: forward positive; each within -1..1. */
    protected Vec2 moveVector = Vec2.ZERO;

    public ClientInput() {
    }

    public void tick() {
    }

    public Vec2 getMoveVector() {
        return moveVector;
    }
}
