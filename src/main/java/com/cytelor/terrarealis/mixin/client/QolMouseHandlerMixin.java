/*
 * Calls the controller client's frame step each time the mouse handler finishes applying its
 * accumulated movement.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.qol.ControllerClient;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class QolMouseHandlerMixin {
    @Inject(method = "handleAccumulatedMovement", at = @At("TAIL"))
    private void controllerFrame(CallbackInfo ci) { ControllerClient.frame(); }
}
