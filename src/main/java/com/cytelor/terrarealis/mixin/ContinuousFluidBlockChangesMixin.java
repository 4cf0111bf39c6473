/*
 * Wraps the four-argument Level.setBlock. On a server level, each change goes through
 * ContinuousLiquids.replaceBlock, which gets the Vanilla write as a callback it may run. When the
 * change succeeds and the replaced block held frozen water, the frozen thermal model receives the
 * old and new states.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;
import com.cytelor.terrarealis.worldgen.thermal.FrozenThermodynamics;
import com.cytelor.terrarealis.worldgen.thermal.FrozenWater;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/** Routes every server-side block change through the continuous liquid model. */
@Mixin(Level.class)
public abstract class ContinuousFluidBlockChangesMixin {
    @WrapMethod(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z")
    private boolean changed(BlockPos pos, BlockState state, int flags, int recursion,
                            Operation<Boolean> original) {
        // Client-side levels keep the plain Vanilla write.
        if (!((Object)this instanceof ServerLevel server))
            return original.call(pos, state, flags, recursion);
        // The prior state must be read before the write, because the thermal update compares it
        // with the result.
        BlockState before = server.getBlockState(pos);
        boolean changed = ContinuousLiquids.replaceBlock(server, pos, state,
                () -> original.call(pos, state, flags, recursion));
        // Only a replaced block with a positive frozen-water equivalent triggers the thermal
        // update. The new state is read back after the write so the update sees what was actually
        // stored.
        if (changed && FrozenWater.equivalent(before) > 0.0) {
            FrozenThermodynamics.blockChanged(server, pos, before, server.getBlockState(pos));
        }
        return changed;
    }
}
