/*
 * After each keyboard input tick, merges the controller movement stick into the move vector and
 * direction flags. A centred stick leaves input untouched.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.qol.ControllerAxes;
import com.cytelor.terrarealis.client.qol.ControllerClient;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class QolKeyboardInputMixin extends ClientInput {
    @Inject(method = "tick", at = @At("TAIL"))
    private void analogMovement(CallbackInfo ci) {
        ControllerAxes.Stick stick = ControllerClient.movement();
        if (stick.x() == 0 && stick.y() == 0) return;
        // The stick is subtracted, then the result is clamped and scaled to at most length 1. For
        // example, forward (0,1) with stick (0.6,-1) gives (-0.6,1), length about 1.17, which
        // becomes about (-0.51,0.86).
        float x = Math.clamp(moveVector.x - stick.x(), -1, 1);
        float y = Math.clamp(moveVector.y - stick.y(), -1, 1);
        float length = (float) Math.hypot(x, y);
        if (length > 1) { x /= length; y /= length; }
        moveVector = new Vec2(x, y);
        Input k = keyPresses;
        keyPresses = new Input(k.forward() || stick.y() < 0, k.backward() || stick.y() > 0,
                k.left() || stick.x() < 0, k.right() || stick.x() > 0,
                k.jump(), k.shift(), k.sprint());
    }
}
