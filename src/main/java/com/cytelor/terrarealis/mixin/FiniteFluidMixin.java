/*
 * Offers each flowing-fluid tick to FiniteLiquids first and cancels Vanilla's flow when it reports
 * the tick handled.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.FiniteLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips Vanilla's fluid tick whenever the finite liquid model has handled it. */
@Mixin(FlowingFluid.class)
public abstract class FiniteFluidMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void finiteTick(ServerLevel level, BlockPos pos, BlockState block, FluidState fluid,
                            CallbackInfo ci) {
        // Only the fluid type is passed on. False lets the Vanilla spread run as usual.
        if (FiniteLiquids.tick(level, pos, fluid.getType())) ci.cancel();
    }
}
