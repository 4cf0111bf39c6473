/*
 * Lets the continuous liquid model decide what a bucket receives when it scoops from a liquid
 * block on the server.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A generic bucket may only receive the amount available under this voxel. */
@Mixin(LiquidBlock.class)
public abstract class ContinuousFluidPickupMixin {
    @Inject(method = "pickupBlock", at = @At("HEAD"), cancellable = true)
    private void exactVolume(LivingEntity entity, LevelAccessor level, BlockPos pos, BlockState state,
                             CallbackInfoReturnable<ItemStack> cir) {
        // Non-server accessors fall through to Vanilla's pickup.
        if (!(level instanceof ServerLevel server)) return;
        ItemStack picked = ContinuousLiquids.pickup(server, pos);
        // Null means the model does not handle this voxel, so Vanilla runs. Any returned stack,
        // even an empty one, replaces Vanilla's result.
        if (picked != null) cir.setReturnValue(picked);
    }
}
