/*
 * Decides, for Fabric's block-breaking check, whether a change to the held stack keeps mining
 * going. Both stacks must be damageable. After ToolWork.withoutRemainder is applied to each and
 * the old stack takes the new damage value, the two must have the same item and components.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.gameplay.ToolWork;

import net.fabricmc.fabric.api.item.v1.FabricItem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Lets block breaking continue when a damageable tool changed only in its damage value. */
@Mixin(Item.class)
public abstract class ToolContinuityMixin implements FabricItem {
	@Override
	public boolean allowContinuingBlockBreaking(Player player, ItemStack oldStack, ItemStack newStack) {
		if (!oldStack.isDamageableItem() || !newStack.isDamageableItem()) {
			return false;
		}

		ItemStack comparisonBefore = ToolWork.withoutRemainder(oldStack);
		// Aligning the damage values means wear alone cannot stop mining. For example, old damage
		// 10 and new damage 11 compare at 11 and count as equal if nothing else differs.
		comparisonBefore.setDamageValue(newStack.getDamageValue());
		return ItemStack.isSameItemSameComponents(comparisonBefore, ToolWork.withoutRemainder(newStack));
	}
}
