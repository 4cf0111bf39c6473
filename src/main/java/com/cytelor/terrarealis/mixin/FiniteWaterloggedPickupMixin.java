/*
 * Routes bucket pickups from waterlogged blocks on the server through the continuous liquid
 * model's cavity handling.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.hydrology.ContinuousLiquids;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Waterlogged blocks give up their water through the finite cavity model.
 * An empty bucket while water is still present tells the player there is not
 * enough for a full bucket.
 */
@Mixin(SimpleWaterloggedBlock.class)
public interface FiniteWaterloggedPickupMixin {
    @Inject(method = "pickupBlock", at = @At("HEAD"), cancellable = true)
    private void finiteCavity(LivingEntity entity, LevelAccessor level, BlockPos pos, BlockState state,
                              CallbackInfoReturnable<ItemStack> cir) {
        if (!(level instanceof ServerLevel server)) return;
        ItemStack bucket = ContinuousLiquids.pickupCavity(server, pos, state);
        // Null means the model does not handle this block, so Vanilla's pickup runs.
        if (bucket == null) return;
        // An empty stack while the state still shows fluid means the cavity holds less than a
        // bucket. A player then gets an overlay message, in Italian, telling them to clear the
        // cavity first and collect the gathered water.
        if (bucket.isEmpty() && !state.getFluidState().isEmpty()
                && entity instanceof ServerPlayer player)
            player.sendOverlayMessage(Component.literal(
                    "Acqua insufficiente per un secchio: libera prima la cavità e raccogli l’acqua riunita."));
        // The stack, empty or filled, replaces Vanilla's pickup result.
        cir.setReturnValue(bucket);
    }
}
