/*
 * Sends a sponge's absorption attempt to the finite reservoir model on the server and skips
 * Vanilla's absorption when the model handles it.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.FiniteSponge;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SpongeBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sponges absorb water through the finite reservoir model when it handles the absorption. */
@Mixin(SpongeBlock.class)
public abstract class FiniteSpongeMixin {
    @Inject(method = "tryAbsorbWater", at = @At("HEAD"), cancellable = true)
    private void finiteReservoir(Level level, BlockPos pos, CallbackInfo ci) {
        // Client levels, or a false result from the model, fall back to Vanilla absorption.
        if (level instanceof ServerLevel server && FiniteSponge.absorb(server, pos)) ci.cancel();
    }
}
