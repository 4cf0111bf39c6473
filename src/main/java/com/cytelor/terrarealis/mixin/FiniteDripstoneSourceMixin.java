/*
 * Swaps the fluid that maybeTransferFluid stores in its first Fluid local for the one
 * FiniteDripstone.schedulingFluid returns for this position.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.FiniteDripstone;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lets the finite dripstone model decide which fluid a drip transfers. */
@Mixin(PointedDripstoneBlock.class)
public abstract class FiniteDripstoneSourceMixin {
    /**
     * Vanilla's found value is passed in so the model can keep or replace it. The remaining
     * parameters are the target method's arguments, captured as context.
     */
    @ModifyVariable(method = "maybeTransferFluid", at = @At("STORE"), ordinal = 0)
    private static Fluid finiteSupply(Fluid found, BlockState state, ServerLevel level, BlockPos pos, float chance) {
        return FiniteDripstone.schedulingFluid(level, pos, found);
    }
}
