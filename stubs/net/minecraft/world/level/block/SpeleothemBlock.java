// Stand-in for Minecraft 26.3 (not the real code): a hanging or standing cave spike (stalactite or stalagmite).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class SpeleothemBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> TIP_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;
    public static final EnumProperty<DripstoneThickness> THICKNESS = BlockStateProperties.DRIPSTONE_THICKNESS;

    protected SpeleothemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(TIP_DIRECTION, Direction.UP).setValue(THICKNESS, DripstoneThickness.TIP)
                .setValue(BlockStateProperties.WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TIP_DIRECTION, THICKNESS, BlockStateProperties.WATERLOGGED);
    }

    /**
     * The tip points out of the clicked face: placed under a ceiling it hangs, on a floor it stands; on a side face it
     * hangs when the player looks up. When that way cannot stay, the other way; null when neither can.
     */
    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        boolean lookingUp = context.getPlayer() != null && context.getPlayer().getXRot() < 0.0F;
        Direction tip = face.getAxis() == Direction.Axis.Y ? face : lookingUp ? Direction.DOWN : Direction.UP;
        BlockState state = placedInWater(defaultBlockState().setValue(TIP_DIRECTION, tip), context);
        if (state.canSurvive(context.getLevel(), context.getClickedPos())) return state;
        state = state.setValue(TIP_DIRECTION, tip.getOpposite());
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    /** A stalactite hangs from the block above it; a stalagmite stands on the block below it. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction tip = state.getValue(TIP_DIRECTION);
        BlockPos base = pos.relative(tip.getOpposite());
        BlockState support = level.getBlockState(base);
        return support.isFaceSturdy(level, base, tip) || support.is(this) && support.getValue(TIP_DIRECTION) == tip;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(THICKNESS)) {
            case TIP_MERGE -> Shapes.box(0.3125, 0, 0.3125, 0.6875, 1, 0.6875);
            case TIP -> state.getValue(TIP_DIRECTION) == Direction.DOWN
                    ? Shapes.box(0.3125, 0.3125, 0.3125, 0.6875, 1, 0.6875)
                    : Shapes.box(0.3125, 0, 0.3125, 0.6875, 0.6875, 0.6875);
            case FRUSTUM -> Shapes.box(0.25, 0, 0.25, 0.75, 1, 0.75);
            case MIDDLE -> Shapes.box(0.1875, 0, 0.1875, 0.8125, 1, 0.8125);
            case BASE -> Shapes.box(0.125, 0, 0.125, 0.875, 1, 0.875);
        };
    }
}
