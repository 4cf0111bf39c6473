/*
 * Gives snow layers the same treatment in levels where FrozenThermodynamics is enabled. Random
 * ticks are handed to FrozenThermodynamics.discover instead of vanilla melting. Drops become snow
 * items passed through FrozenThermalItems.decorate. Disabled levels keep vanilla behaviour.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;
import com.cytelor.terrarealis.worldgen.thermal.FrozenThermodynamics;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SnowLayerBlock.class)
public abstract class ThermalSnowMixin extends Block {
    /**
     * The mixin is never constructed; extending Block is what allows getDrops to be overridden and
     * super.getDrops to be called.
     */
    protected ThermalSnowMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void thermalTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        if (!FrozenThermodynamics.enabled(level)) return;
        FrozenThermodynamics.discover(level, pos);
        ci.cancel();
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (!FrozenThermodynamics.enabled(params.getLevel())) return super.getDrops(state, params);
        // The item count equals the LAYERS value, for example a 3-layer block yields 3 snow items
        // before decorate adjusts the list.
        return FrozenThermalItems.decorate(state, params, List.of(new ItemStack(Items.SNOW, state.getValue(SnowLayerBlock.LAYERS))));
    }
}
