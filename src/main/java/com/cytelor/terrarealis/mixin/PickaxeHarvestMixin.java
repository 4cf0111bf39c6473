/*
 * Makes any item stack tagged as a pickaxe count as the correct tool for drops from every block
 * state, answering at the start of isCorrectToolForDrops; untagged stacks fall through to the
 * normal check.
 */
package com.cytelor.terrarealis.mixin;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class PickaxeHarvestMixin {
    @Inject(method = "isCorrectToolForDrops", at = @At("HEAD"), cancellable = true)
    private void allowPickaxes(BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // The cast through Object is needed because the mixin class is not an ItemStack at compile
        // time.
        if (((ItemStack) (Object) this).is(ItemTags.PICKAXES)) {
            cir.setReturnValue(true);
        }
    }
}
