/*
 * Runs after Vanilla mirrors a chest state and swaps its pair side, so the two halves of a double
 * chest also trade sides.
 */
package com.cytelor.terrarealis.mixin;

import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Swaps the left and right halves of a mirrored chest pair. */
@Mixin(ChestBlock.class)
public abstract class ChestMirrorMixin {
    @Inject(method = "mirror", at = @At("RETURN"), cancellable = true)
    private void mirrorPair(BlockState state, Mirror mirror, CallbackInfoReturnable<BlockState> cir) {
        // With no mirror, or a single chest, there is no pair side to swap, so the Vanilla result
        // stands.
        if (mirror == Mirror.NONE || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) return;
        // The side is read from the incoming state and set on Vanilla's returned state, which
        // keeps the rest of the mirroring. LEFT becomes RIGHT and RIGHT becomes LEFT.
        cir.setReturnValue(cir.getReturnValue().setValue(ChestBlock.TYPE,
                state.getValue(ChestBlock.TYPE) == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT));
    }
}
