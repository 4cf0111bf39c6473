/*
 * Reports block changes that go through setBlock (predicted) or setServerVerifiedBlockState to the
 * continuous fluid renderer and to dynamic lighting. Both hooks run at HEAD, before the level
 * stores the state. The callees therefore get the incoming state as a parameter; the level at that
 * moment still holds the old one.
 */
package com.cytelor.terrarealis.mixin.client;

import com.cytelor.terrarealis.client.ContinuousFluidRenderer;
import com.cytelor.terrarealis.client.TerraRealisDynamicLighting;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class LiveFluidOwnershipMixin {
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("HEAD"))
    private void terraRealis$predictedLiquid(
            BlockPos pos, BlockState state, int flags, int recursion,
            CallbackInfoReturnable<Boolean> ci) {
        // This runs even if setBlock then declines the change, because the injection never looks
        // at the result.
        ContinuousFluidRenderer.observeBlock((ClientLevel) (Object) this, pos, state);
        TerraRealisDynamicLighting.geometryChanged((ClientLevel) (Object) this, pos);
    }

    @Inject(method = "setServerVerifiedBlockState", at = @At("HEAD"))
    private void terraRealis$verifiedLiquid(
            BlockPos pos, BlockState state, int flags, CallbackInfo ci) {
        ContinuousFluidRenderer.observeBlock((ClientLevel) (Object) this, pos, state);
        TerraRealisDynamicLighting.geometryChanged((ClientLevel) (Object) this, pos);
    }
}
