// Stand-in for Minecraft 26.3 (not the real code): movement from the held movement keys.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    /** Once per client tick: the key states become keyPresses and the move vector. */
    @Override
    public void tick() {
        keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(), options.keyRight.isDown(),
                options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
        float forward = axis(keyPresses.forward(), keyPresses.backward());
        float left = axis(keyPresses.left(), keyPresses.right());
        float length = (float) Math.sqrt(forward * forward + left * left);
        moveVector = length > 1.0F ? new Vec2(left / length, forward / length) : new Vec2(left, forward);
    }

    private static float axis(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
