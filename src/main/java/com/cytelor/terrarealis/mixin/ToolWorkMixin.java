/*
 * Hooks ServerPlayerGameMode through its shadowed player, mining flag and mining position. After
 * each block-break action is handled, the player's ToolWork cut progress is reset on an abort, or
 * on a start repeated at the block already being mined. At the start of every tick while a block
 * is being destroyed, ToolWork.tick receives the player and the mining position.
 */
package com.cytelor.terrarealis.mixin;

import com.cytelor.terrarealis.gameplay.ToolWork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ticks tool work while mining and clears cut progress when a mining attempt is aborted or restarted. */
@Mixin(ServerPlayerGameMode.class)
public abstract class ToolWorkMixin {
	@Shadow
	protected ServerPlayer player;

	@Shadow
	private boolean isDestroyingBlock;

	@Shadow
	private BlockPos destroyPos;

	@Inject(method = "handleBlockBreakAction", at = @At("RETURN"))
	private void resetWork(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face,
		int height, int sequence, CallbackInfo info) {
		// && binds tighter than ||, so an abort always resets, while a start resets only when
		// already destroying that same position. Because the injection is at RETURN, the fields
		// hold their state after vanilla handled the action.
		if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK
			|| action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK
				&& isDestroyingBlock && destroyPos.equals(pos)) {
			ToolWork.resetCut(player);
		}
	}

	/**
	 * Injected at HEAD, so ToolWork ticks before vanilla's own mining progress for this tick.
	 */
	@Inject(method = "tick", at = @At("HEAD"))
	private void wearWhileMining(CallbackInfo info) {
		if (isDestroyingBlock) {
			ToolWork.tick(player, destroyPos);
		}
	}
}
