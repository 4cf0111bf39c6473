// Stand-in for Minecraft 26.3 (not the real code): a ladder on the side of a block it FACES away from.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class LadderBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, WATERLOGGED);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos support = pos.relative(facing.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, facing);
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        return switch (state.getValue(FACING)) {
            case NORTH -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0.8125, 1, 1, 1);
            case SOUTH -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 1, 1, 0.1875);
            case WEST -> net.minecraft.world.phys.shapes.Shapes.box(0.8125, 0, 0, 1, 1, 1);
            default -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 0.1875, 1, 1);
        };
    }

    /** Hangs on the clicked side face; a click on a top or bottom face is refused. */
    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Minecraft does not refuse these clicks. It tries the player's nearest looking directions
        // in turn and takes the first horizontal one whose support can hold the ladder.
        if (face.getAxis() == Direction.Axis.Y) return null;
        // This stub does no canSurvive check before returning. Minecraft returns null when no side
        // can hold the ladder.
        return placedInWater(defaultBlockState().setValue(FACING, face), context);
    }
}
