// Stand-in for Minecraft 26.3 (not the real code): a chain along an axis.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Unlike Minecraft's chain, overrides no placement to set WATERLOGGED from the fluid there, nor
 * shape updates that schedule water ticks.
 */
public class ChainBlock extends RotatedPillarBlock implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChainBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(WATERLOGGED);
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        return switch (state.getValue(AXIS)) {
            case X -> net.minecraft.world.phys.shapes.Shapes.box(0, 0.40625, 0.40625, 1, 0.59375, 0.59375);
            case Y -> net.minecraft.world.phys.shapes.Shapes.box(0.40625, 0, 0.40625, 0.59375, 1, 0.59375);
            case Z -> net.minecraft.world.phys.shapes.Shapes.box(0.40625, 0.40625, 0, 0.59375, 0.59375, 1);
        };
    }
}
