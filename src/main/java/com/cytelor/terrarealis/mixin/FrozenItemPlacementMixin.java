/*
 * Wraps BlockItem.placeBlock in a three-step placement. On the server it first computes a
 * frozen-thermal placement record and refuses the placement when FrozenThermalItems.hasRoom says
 * no. It then runs the vanilla placement between FrozenItemPlacement.enter and restore. Finally it
 * commits the record through FrozenThermalItems.placed, but only when the vanilla call reports
 * success.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.thermal.FrozenItemPlacement;
import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(BlockItem.class)
public abstract class FrozenItemPlacementMixin {
    @WrapMethod(method = "placeBlock")
    private boolean itemPlacement(
        BlockPlaceContext context,
        BlockState placementState,
        Operation<Boolean> original
    ) {
        // Stays null on the client, so the room check never runs there and the commit on the later
        // line is skipped.
        FrozenThermalItems.Placement placement = null;
        if (context.getLevel() instanceof ServerLevel server) {
            placement = FrozenThermalItems.placement(server, context.getClickedPos(), placementState, context.getItemInHand());
            if (!FrozenThermalItems.hasRoom(placement)) return false;
        }
        // enter returns the previous flag, and restoring that value in finally instead of clearing
        // it keeps an outer placement's value intact and resets it even if the original call
        // throws.
        boolean previous = FrozenItemPlacement.enter();
        try {
            boolean placed = original.call(context, placementState);
            // A placement that vanilla rejects leaves no committed record.
            if (placed && placement != null) FrozenThermalItems.placed(placement);
            return placed;
        } finally {
            FrozenItemPlacement.restore(previous);
        }
    }
}
