/*
 * Gives the continuous liquid model first claim on each farmland random tick.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Farmland moisture is handled by the continuous liquid model whenever it claims the tick. */
@Mixin(FarmlandBlock.class)
public abstract class FiniteFarmlandMixin {
    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void useStoredWater(BlockState state, ServerLevel level, BlockPos pos, RandomSource random,
                                CallbackInfo ci) {
        // True means the model has applied its own moisture update, so Vanilla's is skipped. False
        // lets Vanilla's moisture logic run.
        if (ContinuousLiquids.farmlandTick(level, pos, state)) ci.cancel();
    }
}
