/*
 * Sets the heat of a crafted frozen result after the menu has refreshed it. At the end of
 * slotsChanged, FrozenThermalItems.craft gets the grid as a craft input and the current result.
 * Its return replaces result slot 0.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.worldgen.thermal.FrozenThermalItems;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingContainer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A crafted snow or ice result carries the average heat of its frozen ingredients. */
@Mixin(AbstractCraftingMenu.class)
public abstract class FrozenCraftingMixin {
    @Shadow @Final protected CraftingContainer craftSlots;
    @Shadow @Final protected SimpleContainer resultSlots;

    @Inject(method = "slotsChanged", at = @At("TAIL"))
    private void frozenHeat(Container container, CallbackInfo ci) {
        // The identity check skips changes reported by any other container, such as the result
        // slots. An empty result leaves nothing to carry heat.
        if (container == craftSlots && !resultSlots.getItem(0).isEmpty())
            resultSlots.setItem(0, FrozenThermalItems.craft(craftSlots.asCraftInput(), resultSlots.getItem(0)));
    }
}
