/*
 * Replaces vanilla ice behaviour in levels where FrozenThermodynamics is enabled. Random ticks and
 * melt calls hand the position to FrozenThermodynamics.discover instead of letting vanilla change
 * the block. Drops become one ice item passed through FrozenThermalItems.decorate, and player
 * breaking bypasses IceBlock's own playerDestroy. In disabled levels every hook defers to vanilla.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;
import com.cytelor.terrarealis.worldgen.thermal.FrozenThermodynamics;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.IceBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(IceBlock.class)
public abstract class ThermalIceMixin extends HalfTransparentBlock {
    /**
     * The mixin is never constructed; the constructor only satisfies Java's rules for extending
     * HalfTransparentBlock, which lets getDrops and super.playerDestroy reach the parent class.
     */
    protected ThermalIceMixin(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Inject(method = "randomTick", at = @At("HEAD"), cancellable = true)
    private void thermalTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        if (!FrozenThermodynamics.enabled(level)) return;
        FrozenThermodynamics.discover(level, pos);
        // Cancelling after discover stops vanilla's light-based melting.
        ci.cancel();
    }

    @Inject(method = "melt", at = @At("HEAD"), cancellable = true)
    private void requireLatentHeat(BlockState state, Level level, BlockPos pos, CallbackInfo ci) {
        // melt receives a plain Level, so levels that are not a ServerLevel keep vanilla melting.
        if (!(level instanceof ServerLevel server) || !FrozenThermodynamics.enabled(server)) return;
        FrozenThermodynamics.discover(server, pos);
        ci.cancel();
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (!FrozenThermodynamics.enabled(params.getLevel())) return super.getDrops(state, params);
        // One ice item regardless of tool, before decorate adjusts the list.
        return FrozenThermalItems.decorate(state, params, List.of(new ItemStack(Items.ICE)));
    }

    @WrapMethod(method = "playerDestroy")
    private void harvestFrozen(
        ServerLevel level,
        ServerPlayer player,
        BlockPos at,
        BlockState state,
        BlockEntity entity,
        ItemStack tool,
        Operation<Void> original
    ) {
        if (FrozenThermodynamics.enabled(level)) {
            // Calls the parent implementation, skipping IceBlock's override, so drops come from
            // the getDrops above.
            super.playerDestroy(level, player, at, state, entity, tool);
        } else {
            original.call(level, player, at, state, entity, tool);
        }
    }
}
