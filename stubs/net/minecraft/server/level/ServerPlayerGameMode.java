// Stand-in for Minecraft 26.3 (not the real code): a player's game mode, mining state machine and use of items and blocks.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Mining: START_DESTROY_BLOCK starts the cut (creative, or a block that breaks in one hit, is
 * destroyed at once), each tick() advances the game clock, STOP_DESTROY_BLOCK destroys the block when
 * the progress since the start reaches 0.7 (otherwise the destroy is delayed until tick() sees it reach
 * 1), ABORT_DESTROY_BLOCK drops the cut.
 */
public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private boolean isDestroyingBlock;
    private int destroyProgressStart;
    private BlockPos destroyPos = BlockPos.ZERO;
    private int gameTicks;
    private boolean hasDelayedDestroy;
    private BlockPos delayedDestroyPos = BlockPos.ZERO;
    private int delayedTickStart;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.level();
    }

    /**
     * Unlike the game, this tick sends no crack-progress updates to other players; it only
     * advances the clock and finishes or drops a delayed destroy.
     */
    public void tick() {
        gameTicks++;
        if (hasDelayedDestroy) {
            BlockState state = level.getBlockState(delayedDestroyPos);
            if (state.isAir()) {
                hasDelayedDestroy = false;
            } else if (progress(state, delayedDestroyPos, delayedTickStart) >= 1.0F) {
                hasDelayedDestroy = false;
                destroyBlock(delayedDestroyPos);
            }
        } else if (isDestroyingBlock) {
            BlockState state = level.getBlockState(destroyPos);
            if (state.isAir()) isDestroyingBlock = false;
        }
    }

    private float progress(BlockState state, BlockPos pos, int startTick) {
        int ticks = gameTicks - startTick;
        return state.getDestroyProgress(player, level, pos) * (ticks + 1);
    }

    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face,
                                       int maxBuildHeight, int sequence) {
        if (pos.getY() > maxBuildHeight || !player.canInteractWithBlock(pos, 1.0D)) {
            return;
        }
        if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
            if (!level.mayInteract(player, pos)) return;
            if (isCreative()) {
                destroyBlock(pos);
                return;
            }
            if (player.blockActionRestricted(level, pos, gameModeForPlayer)) return;
            destroyProgressStart = gameTicks;
            float progress = 1.0F;
            BlockState state = level.getBlockState(pos);
            // The game also calls the block state's attack here before reading the destroy
            // progress; this stub skips that call.
            if (!state.isAir()) {
                progress = state.getDestroyProgress(player, level, pos);
            }
            if (!state.isAir() && progress >= 1.0F) {
                destroyBlock(pos);
            } else {
                isDestroyingBlock = true;
                destroyPos = pos.immutable();
            }
        } else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
            if (pos.equals(destroyPos)) {
                BlockState state = level.getBlockState(pos);
                if (!state.isAir()) {
                    if (progress(state, pos, destroyProgressStart) >= 0.7F) {
                        isDestroyingBlock = false;
                        destroyBlock(pos);
                        return;
                    }
                    if (!hasDelayedDestroy) {
                        isDestroyingBlock = false;
                        hasDelayedDestroy = true;
                        delayedDestroyPos = pos.immutable();
                        delayedTickStart = destroyProgressStart;
                    }
                }
            }
        } else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
            isDestroyingBlock = false;
        }
    }

    /** Breaks the block as this player: Fabric BEFORE, removal, then drops through Block.playerDestroy. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // When BEFORE returns false, Fabric also fires PlayerBlockBreakEvents.CANCELED; this stub
        // fires nothing.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            return false;
        }
        // The game also refuses game-master blocks to players who may not use them and asks the
        // held item whether it can destroy the block; neither check is made here.
        if (player.blockActionRestricted(level, pos, gameModeForPlayer)) return false;
        Block block = state.getBlock();
        BlockState removed = block.playerWillDestroy(level, pos, state, player);
        // The game follows a successful removal with Block.destroy; this stub does not call it.
        boolean changed = level.removeBlock(pos, false);
        if (isCreative()) {
            afterBreak(pos, removed, blockEntity);
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean correct = player.hasCorrectToolForDrops(removed);
        tool.mineBlock(level, removed, pos, player);
        if (changed && correct) {
            block.playerDestroy(level, player, pos, removed, blockEntity, used);
        }
        afterBreak(pos, removed, blockEntity);
        return true;
    }

    private void afterBreak(BlockPos pos, BlockState state, BlockEntity blockEntity) {
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
    }

    /** Right-click in the air with the stack in the hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        if (player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.use(level, player, hand);
        ItemStack after = stack;
        if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null) {
            after = success.heldItemTransformedTo();
        }
        if (after == stack && stack.getCount() == count) return result;
        if (isCreative() && after != ItemStack.EMPTY) {
            after.setCount(count);
        }
        player.setItemInHand(hand, after.isEmpty() ? ItemStack.EMPTY : after);
        return result;
    }

    /**
     * Right-click on a block: UseBlockCallback first; then, unless the player sneaks holding an item in
     * either hand, the block's use with the item and (main hand) without it; then the item's useOn.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hitResult) {
        BlockPos pos = hitResult.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // A spectator in the game may open a block's menu here; this stub returns PASS for every
        // spectator.
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        InteractionResult event = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hitResult);
        if (event != InteractionResult.PASS) return event;
        boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
        boolean skipBlock = player.isSecondaryUseActive() && holding;
        if (!skipBlock) {
            InteractionResult withItem = state.useItemOn(stack, level, player, hand, hitResult);
            if (withItem.consumesAction()) return withItem;
            if (withItem instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hitResult);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        UseOnContext context = new UseOnContext(player, hand, hitResult);
        if (isCreative()) {
            int count = stack.getCount();
            InteractionResult result = stack.useOn(context);
            stack.setCount(count);
            return result;
        }
        return stack.useOn(context);
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        player.onGameModeChanged(type);
        return true;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    public boolean isSurvival() {
        return gameModeForPlayer.isSurvival();
    }

    public boolean isDestroying() {
        return isDestroyingBlock || hasDelayedDestroy;
    }

    public BlockPos destroyingAt() {
        return hasDelayedDestroy ? delayedDestroyPos : destroyPos;
    }

    public void setLevel(ServerLevel level) {
        this.level = level;
    }
}
