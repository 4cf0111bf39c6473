// Stand-in for Minecraft 26.3 (not the real code): a lantern standing on a block or HANGING below one.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class LanternBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HANGING, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HANGING, WATERLOGGED);
    }

    @Override
    protected boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        Direction toSupport = state.getValue(HANGING) ? Direction.UP : Direction.DOWN;
        BlockPos support = pos.relative(toSupport);
        // Needs a full sturdy face; Minecraft's lantern only needs centre support, so it can also
        // hang from chains and stand on fences.
        return level.getBlockState(support).isFaceSturdy(level, support, toSupport.getOpposite());
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        return state.getValue(HANGING)
                ? net.minecraft.world.phys.shapes.Shapes.box(0.3125, 0.0625, 0.3125, 0.6875, 0.5625, 0.6875)
                : net.minecraft.world.phys.shapes.Shapes.box(0.3125, 0, 0.3125, 0.6875, 0.5, 0.6875);
    }

    /** Hangs when placed against the underside of a block. */
    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        // Picks hanging from the clicked face and never checks survival; Minecraft tries the
        // nearest vertical looking directions and returns null if none survives.
        return placedInWater(defaultBlockState().setValue(HANGING, context.getClickedFace() == Direction.DOWN), context);
    }
}
