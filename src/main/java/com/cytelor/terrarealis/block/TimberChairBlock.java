package com.cytelor.terrarealis.block;

import com.cytelor.terrarealis.entity.ChairSeat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Sella lignea: a chair facing one horizontal direction. Using it seats the player on an invisible
 * {@link ChairSeat} inside the chair's own cell.
 */
public class TimberChairBlock extends Block {
    /** The side the sitter faces. Settlement interiors turn it toward the table. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public TimberChairBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The seat faces the player who places it.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult
    ) {
        // The seat is created on the server only; the client just reports success.
        if (level.isClientSide() || player.isPassenger()) return InteractionResult.SUCCESS;
        // One seat per chair: an occupied chair is refused, an empty seat is reused.
        for (ChairSeat seat : level.getEntitiesOfClass(ChairSeat.class, new AABB(pos))) {
            if (!seat.getPassengers().isEmpty()) return InteractionResult.FAIL;
            return siedi(player, seat);
        }
        // The seat sits inside the chair's cell, so ChairSeat finds the chair at its blockPosition.
        ChairSeat seat = new ChairSeat(ChairSeat.TYPE, level);
        seat.setPos(pos.getX() + 0.5, pos.getY() + 0.4, pos.getZ() + 0.5);
        level.addFreshEntity(seat);
        return siedi(player, seat);
    }

    /**
     * Seats the player; a seat it could not board (boarding cooldown) goes at once, and the use is
     * refused as on an occupied chair.
     */
    private static InteractionResult siedi(Player player, ChairSeat seat) {
        if (player.startRiding(seat)) return InteractionResult.SUCCESS;
        seat.discard();
        return InteractionResult.FAIL;
    }
}
