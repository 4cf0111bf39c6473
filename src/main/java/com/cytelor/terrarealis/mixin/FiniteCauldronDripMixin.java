/*
 * When the world's finite-liquids setting is on, replaces the cauldron's scheduled tick.
 * FiniteDripstone.receive decides whether a drip arrives and calls back with a state and a fluid.
 * The callback reuses the cauldron's own shadowed acceptance check and fill method, so each
 * cauldron subclass keeps its own fill rules.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.settings.WorldSettings;
import com.cytelor.terrarealis.worldgen.hydrology.FiniteDripstone;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** With finite liquids enabled, stalactite drips reach cauldrons through the finite dripstone model. */
@Mixin(AbstractCauldronBlock.class)
public abstract class FiniteCauldronDripMixin {
    /**
     * Shadowed so the callback applies the concrete cauldron class's rules, not a copy.
     */
    @Shadow protected abstract boolean canReceiveStalactiteDrip(Fluid fluid);
    @Shadow protected abstract void receiveStalactiteDrip(BlockState state, Level level, BlockPos pos, Fluid fluid);

    @WrapMethod(method = "tick")
    private void finiteArrival(BlockState state, ServerLevel level, BlockPos pos, RandomSource random,
                               Operation<Void> original) {
        // With the setting off, the Vanilla tick runs unchanged.
        if (!WorldSettings.get(level).liquids) {
            original.call(state, level, pos, random); return;
        }
        // The callback fills the state it is given, not the tick's own state. If the cauldron
        // refuses that fluid, nothing happens.
        FiniteDripstone.receive(level, pos, (actual, fluid) -> {
            if (canReceiveStalactiteDrip(fluid)) receiveStalactiteDrip(actual, level, pos, fluid);
        });
    }
}
