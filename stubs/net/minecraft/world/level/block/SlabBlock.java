// Stand-in for Minecraft 26.3 (not the real code): a half block, bottom, top or DOUBLE.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class SlabBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(TYPE, SlabType.BOTTOM).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TYPE, WATERLOGGED);
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        return switch (state.getValue(TYPE)) {
            case DOUBLE -> net.minecraft.world.phys.shapes.Shapes.block();
            case TOP -> net.minecraft.world.phys.shapes.Shapes.box(0, 0.5, 0, 1, 1, 1);
            case BOTTOM -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 1, 0.5, 1);
        };
    }

    /** On a slab of its kind it makes a double slab; otherwise the top half when placed under a face or in the upper half of a side. */
    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        BlockState there = context.getLevel().getBlockState(pos);
        if (there.is(this)) return there.setValue(TYPE, SlabType.DOUBLE).setValue(WATERLOGGED, false);
        Direction face = context.getClickedFace();
        boolean top = face == Direction.DOWN || face != Direction.UP && context.getClickLocation().y - pos.getY() > 0.5;
        return placedInWater(defaultBlockState().setValue(TYPE, top ? SlabType.TOP : SlabType.BOTTOM), context);
    }

    /** A half slab takes a second one of its kind on its open side. */
    @Override
    protected boolean canBeReplaced(BlockState state, net.minecraft.world.item.context.BlockPlaceContext context) {
        SlabType type = state.getValue(TYPE);
        if (type == SlabType.DOUBLE || !context.getItemInHand().is(asItem())) return canBeReplaced(state);
        if (!context.replacingClickedOnBlock()) return true;
        // Only the open face merges in this stub; Minecraft also merges a side-face click on a
        // half slab when the click lands in the half nearer its open side, such as the upper half
        // of a bottom slab.
        return context.getClickedFace() == (type == SlabType.BOTTOM ? Direction.UP : Direction.DOWN);
    }

    @Override
    public boolean canPlaceLiquid(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state,
                                  net.minecraft.world.level.material.Fluid fluid) {
        return state.getValue(TYPE) != SlabType.DOUBLE && SimpleWaterloggedBlock.super.canPlaceLiquid(entity, level, pos, state, fluid);
    }
}
