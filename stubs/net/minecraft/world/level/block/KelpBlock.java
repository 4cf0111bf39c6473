// Stand-in for Minecraft 26.3 (not the real code): the growing top of a kelp column, always under water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class KelpBlock extends GrowingPlantBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_25;

    public KelpBlock(BlockBehaviour.Properties properties) {
        super(properties, Direction.UP);
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Fluids.WATER.getSource(false);
    }

    /** Grows one block up into water source space, turning itself into kelp plant. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(AGE) >= 25 || random.nextInt(7) != 0) return;
        BlockPos up = pos.above();
        BlockState above = level.getBlockState(up);
        if (!above.is(Blocks.WATER) || !above.getFluidState().isSource()) return;
        level.setBlockAndUpdate(up, state.setValue(AGE, Math.min(25, state.getValue(AGE) + 1)));
        // In Minecraft the old top becomes kelp plant through the shape update caused by the new
        // block above, rather than by a direct set as in this stub.
        level.setBlockAndUpdate(pos, Blocks.KELP_PLANT.defaultBlockState());
    }
}
