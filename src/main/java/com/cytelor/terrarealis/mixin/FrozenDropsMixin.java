package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** The snow block, a plain block, drops through its loot table: its snowballs get its heat through decorate. */
@Mixin(BlockBehaviour.class)
public abstract class FrozenDropsMixin {
    @ModifyReturnValue(method = "getDrops", at = @At("RETURN"))
    private List<ItemStack> frozenHeat(List<ItemStack> drops, BlockState state, LootParams.Builder params) {
        // decorate leaves the drops of any block that is not frozen water unchanged.
        return FrozenThermalItems.decorate(state, params, drops);
    }
}
