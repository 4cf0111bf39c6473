// Stand-in for Minecraft 26.3 (not the real code): stairs facing horizontally, on the top or bottom HALF.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class StairBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public StairBlock(BlockState baseState, BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(HALF, Half.BOTTOM).setValue(SHAPE, StairsShape.STRAIGHT).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, SHAPE, WATERLOGGED);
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
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        // Unlike Minecraft, which also takes HALF from the clicked face and click height and SHAPE
        // from neighbouring stairs, this stub sets only FACING and leaves HALF and SHAPE at their
        // defaults.
        return placedInWater(defaultBlockState().setValue(FACING, context.getHorizontalDirection()), context);
    }

    /** The bottom (or top) slab plus the raised back half. */
    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        boolean top = state.getValue(HALF) == Half.TOP;
        var slab = net.minecraft.world.phys.shapes.Shapes.box(0, top ? 0.5 : 0, 0, 1, top ? 1 : 0.5, 1);
        double y0 = top ? 0 : 0.5, y1 = top ? 0.5 : 1;
        // SHAPE is ignored here; Minecraft gives inner and outer corner stairs their own shapes.
        var step = switch (state.getValue(FACING)) {
            case NORTH -> net.minecraft.world.phys.shapes.Shapes.box(0, y0, 0, 1, y1, 0.5);
            case SOUTH -> net.minecraft.world.phys.shapes.Shapes.box(0, y0, 0.5, 1, y1, 1);
            case WEST -> net.minecraft.world.phys.shapes.Shapes.box(0, y0, 0, 0.5, y1, 1);
            default -> net.minecraft.world.phys.shapes.Shapes.box(0.5, y0, 0, 1, y1, 1);
        };
        return net.minecraft.world.phys.shapes.Shapes.or(slab, step);
    }
}
