/*
 * Makes a key mapping report held whenever vanilla says it is not but the controller client
 * reports it down. Vanilla true results are never overridden.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.qol.ControllerClient;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KeyMapping.class)
public abstract class QolKeyMappingMixin {
    @Inject(method = "isDown", at = @At("RETURN"), cancellable = true)
    private void controllerContribution(CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ() && ControllerClient.down((KeyMapping) (Object) this)) cir.setReturnValue(true);
    }
}
