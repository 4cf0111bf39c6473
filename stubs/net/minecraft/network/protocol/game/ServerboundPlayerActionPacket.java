// Stand-in for Minecraft 26.3 (not the real code): the player's dig/drop/swap action on a block position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction, int sequence) {
    public ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction) {
        this(action, pos, direction, 0);
    }

    public Action getAction() {
        return action;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getSequence() {
        return sequence;
    }

    public enum Action {
        START_DESTROY_BLOCK,
        ABORT_DESTROY_BLOCK,
        STOP_DESTROY_BLOCK,
        DROP_ALL_ITEMS,
        DROP_ITEM,
        RELEASE_USE_ITEM,
        SWAP_ITEM_WITH_OFFHAND
    }
}
