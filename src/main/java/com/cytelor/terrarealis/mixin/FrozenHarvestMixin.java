/*
 * Wraps a player's block break so the frozen thermal item state is captured for that position
 * before Vanilla destroys the block. The previous state is put back afterwards.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Captures the thermal item state for a block break and restores the previous one afterwards. */
@Mixin(ServerPlayerGameMode.class)
public abstract class FrozenHarvestMixin {
    /**
     * Shadowed so the capture reads the level this game mode acts in.
     */
    @Shadow protected ServerLevel level;

    @WrapMethod(method = "destroyBlock")
    private boolean harvestEnergy(BlockPos pos, Operation<Boolean> original) {
        FrozenThermalItems.Snapshot previous = FrozenThermalItems.capture(level, pos);
        try {
            return original.call(pos);
        } finally {
            // Restoring in finally brings back the earlier snapshot whether the break returns
            // normally or throws.
            FrozenThermalItems.restore(previous);
        }
    }
}
