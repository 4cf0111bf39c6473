/*
 * Takes over bucket emptying on the server and pours the fluid into the continuous liquid model,
 * either into a waterloggable block's cavity or into open space. It steps aside for Vanilla in
 * several cases: finite liquids are off and the position is unmanaged, the fluid is unsupported or
 * not flowing, water would evaporate here, or a sneaking entity targets a block. It also steps
 * aside when the target is occupied or holds a different liquid. Before pouring, it checks the
 * entity's permission for both the position and the block above.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;
import com.cytelor.terrarealis.worldgen.hydrology.FiniteLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Pours bucket contents into the finite liquid model instead of placing a Vanilla source. */
@Mixin(BucketItem.class)
public abstract class FiniteBucketMixin {
    /**
     * Vanilla's empty sound; it plays only when the model reports the pour succeeded.
     */
    @Shadow protected abstract void playEmptySound(LivingEntity entity, LevelAccessor level, BlockPos pos);

    @Inject(method = "emptyContents", at = @At("HEAD"), cancellable = true)
    private void preserveContents(LivingEntity entity, Level level, BlockPos pos, BlockHitResult hit,
                                  CallbackInfoReturnable<Boolean> cir) {
        if (!(level instanceof ServerLevel server)) return;
        // Either the finite-liquids world setting or the model already managing this position is
        // enough to take over.
        if (!WorldSettings.get(server).liquids && !ContinuousLiquids.managed(server, pos)) return;
        Fluid content = ((BucketItem)(Object)this).getContent();
        if (!FiniteLiquids.supported(content) || !(content instanceof FlowingFluid fluid)) return;
        if (content == Fluids.WATER && level.environmentAttributes()
                .getValue(EnvironmentAttributes.WATER_EVAPORATES, pos)) return;
        // Sneaking with a targeted block falls back to Vanilla.
        if (entity != null && entity.isShiftKeyDown() && hit != null) return;

        BlockState block = level.getBlockState(pos);
        // Water aimed at a waterloggable block goes to the cavity pour instead of replacing the
        // block.
        if (content == Fluids.WATER && block.getBlock() instanceof SimpleWaterloggedBlock
                && block.hasProperty(BlockStateProperties.WATERLOGGED)) {
            // Lacking permission here or just above ends the use as a failure, with nothing
            // poured.
            if (entity != null && (!server.mayInteract(entity, pos) || !server.mayInteract(entity, pos.above()))) {
                cir.setReturnValue(false); return;
            }
            boolean placed = ContinuousLiquids.pourCavity(server, pos, block);
            if (placed) playEmptySound(entity, level, pos);
            cir.setReturnValue(placed); return;
        }
        // Occupied blocks and foreign liquids are left to Vanilla.
        if (!block.isAir() && !FiniteLiquids.openLiquid(block)
                && !block.getFluidState().isEmpty()) return;
        // A non-air block that is not open liquid must be replaceable by this fluid, or Vanilla
        // handles it.
        if (!block.isAir() && !FiniteLiquids.openLiquid(block)
                && !block.canBeReplaced(fluid)) return;
        // Open liquid of a different type is left to Vanilla, so only matching fluids merge
        // through the model.
        if (FiniteLiquids.openLiquid(block) && !block.getFluidState().getType().isSame(fluid)) return;
        if (entity != null && (!server.mayInteract(entity, pos) || !server.mayInteract(entity, pos.above()))) {
            cir.setReturnValue(false); return;
        }
        // The model reports whether anything was poured, and that becomes the item's result.
        boolean placed = ContinuousLiquids.pour(server, pos, fluid);
        if (placed) playEmptySound(entity, level, pos);
        cir.setReturnValue(placed);
    }
}
