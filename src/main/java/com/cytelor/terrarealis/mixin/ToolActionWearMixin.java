/*
 * Wraps four ItemStack operations so that tool actions by server players for whom ToolWork is
 * enabled run through ToolWork. Block use, mining and brushing open a ToolWork scope on the target
 * block and its state. The original operation runs inside that scope, then finishUse or
 * finishMining is called, and try-with-resources closes the scope afterwards. Any other player or
 * stack falls straight through to the original call. Durability damage from this hurtAndBreak
 * overload is first passed through ToolWork.nativeWear.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.gameplay.ToolWork;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;

/** Hooks item use on blocks, block mining, brushing and durability damage into tool work. */
@Mixin(ItemStack.class)
public abstract class ToolActionWearMixin {
	/**
	 * The clicked block's state is read before the original call runs, so the scope receives the
	 * block as it was before this use changed it. The last scope argument is false here and for
	 * brushing, but true for mining.
	 */
	@WrapMethod(method = "useOn")
	private InteractionResult toolUse(UseOnContext context, Operation<InteractionResult> original) {
		ItemStack stack = (ItemStack) (Object) this;
		// A null or non-server player fails the instanceof test, so client-side and player-less
		// uses skip ToolWork entirely.
		if (!(context.getPlayer() instanceof ServerPlayer player) || !ToolWork.enabled(player, stack)) {
			return original.call(context);
		}

		try (ToolWork.Scope scope = ToolWork.scope(stack, player, context.getClickedPos(),
			context.getLevel().getBlockState(context.getClickedPos()), false)) {
			InteractionResult result = original.call(context);
			// finishUse sees the original result, which is then returned unchanged. If the
			// original throws, finishUse is skipped but the scope is still closed.
			scope.finishUse(result);
			return result;
		}
	}

	@WrapMethod(method = "mineBlock")
	private void toolMine(Level level, BlockState state, BlockPos pos,
		Player player, Operation<Void> original) {
		ItemStack stack = (ItemStack) (Object) this;
		if (!(player instanceof ServerPlayer serverPlayer) || !ToolWork.enabled(serverPlayer, stack)) {
			original.call(level, state, pos, player);
			return;
		}

		try (ToolWork.Scope scope = ToolWork.scope(stack, serverPlayer, pos, state, true)) {
			original.call(level, state, pos, player);
			scope.finishMining();
		}
	}

	/** Brushing counts as a use on the block the player is looking at. */
	@WrapMethod(method = "onUseTick")
	private void toolContinuousUse(Level level, LivingEntity user, int remaining, Operation<Void> original) {
		ItemStack stack = (ItemStack) (Object) this;
		// Only brushes are handled here. Every other continuously used item ticks normally.
		if (!(stack.getItem() instanceof BrushItem) || !(user instanceof ServerPlayer player) || !ToolWork.enabled(player, stack)) {
			original.call(level, user, remaining);
			return;
		}
		// The block target is found by ray-picking within the player's block interaction range, at
		// partial tick 1.0, with fluids ignored. A miss or a non-block hit brushes without a
		// scope.
		if (!(player.pick(player.blockInteractionRange(), 1.0F, false)
			instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
			original.call(level, user, remaining);
			return;
		}
		try (ToolWork.Scope scope = ToolWork.scope(stack, player, hit.getBlockPos(),
			level.getBlockState(hit.getBlockPos()), false)) {
			original.call(level, user, remaining);
			// onUseTick returns nothing, so CONSUME is reported to finishUse as the result of each
			// brushing tick.
			scope.finishUse(InteractionResult.CONSUME);
		}
	}

	/**
	 * The descriptor selects the overload that takes a ServerLevel and a ServerPlayer. The damage
	 * amount is replaced by nativeWear's return value before vanilla applies it.
	 */
	@WrapMethod(method = "hurtAndBreak(ILnet/minecraft/server/level/ServerLevel;Lnet/minecraft/server/level/ServerPlayer;Ljava/util/function/Consumer;)V")
	private void toolDamage(int amount, ServerLevel level, ServerPlayer player, Consumer<Item> onBreak, Operation<Void> original) {
		original.call(ToolWork.nativeWear((ItemStack) (Object) this, amount, player), level, player, onBreak);
	}
}
