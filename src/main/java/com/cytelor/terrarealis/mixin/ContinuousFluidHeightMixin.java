/*
 * Replaces fluid height, camera height and collision shape with the value from FluidHeightBridge
 * whenever that value is finite. A non-finite height leaves Vanilla's calculation in place.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.FluidHeightBridge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports the continuous fluid height, when one is known, instead of the Vanilla level. */
@Mixin(FluidState.class)
public abstract class ContinuousFluidHeightMixin {
    @Inject(method = {"getHeight", "getHeightForCamera"}, at = @At("HEAD"), cancellable = true)
    private void exactHeight(BlockGetter level, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        double height = FluidHeightBridge.height(level, pos, (FluidState)(Object)this);
        // The double is narrowed to float to fit Vanilla's return type.
        if (Double.isFinite(height)) cir.setReturnValue((float)height);
    }

    @Inject(method = "getShape", at = @At("HEAD"), cancellable = true)
    private void exactShape(BlockGetter level, BlockPos pos, CallbackInfoReturnable<VoxelShape> cir) {
        double height = FluidHeightBridge.height(level, pos, (FluidState)(Object)this);
        // A height at or below zero gives no shape. Otherwise the shape is a full-width box from
        // the floor up to the height, so 0.4 gives a box 0.4 blocks tall.
        if (Double.isFinite(height))
            cir.setReturnValue(height <= 0.0 ? Shapes.empty() : Shapes.box(0, 0, 0, 1, height, 1));
    }
}
