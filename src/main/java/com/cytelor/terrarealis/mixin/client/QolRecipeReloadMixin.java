/*
 * Invalidates the client recipe catalog after each recipe update packet is handled. This keeps the
 * catalog from holding entries built from recipes the packet replaced.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.qol.RecipeCatalogClient;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class QolRecipeReloadMixin {
    @Inject(method = "handleUpdateRecipes", at = @At("TAIL"))
    private void invalidateCatalog(ClientboundUpdateRecipesPacket packet, CallbackInfo ci) {
        RecipeCatalogClient.invalidate();
    }
}
