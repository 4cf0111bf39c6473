// Stand-in for Minecraft 26.3 (not the real code): a dry sponge that soaks up nearby water and turns wet.
package net.minecraft.world.level.block;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public class SpongeBlock extends Block {
    public static final int MAX_DEPTH = 6;
    public static final int MAX_COUNT = 64;

    public SpongeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock())) tryAbsorbWater(level, pos);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        tryAbsorbWater(level, pos);
    }

    protected void tryAbsorbWater(Level level, BlockPos pos) {
        if (removeWaterBreadthFirstSearch(level, pos)) {
            level.setBlock(pos, Blocks.WET_SPONGE.defaultBlockState(), Block.UPDATE_CLIENTS);
            // Minecraft plays its sponge-absorb sound at this point instead of raising this level
            // event.
            level.levelEvent(2001, pos, Block.getId(Blocks.WATER.defaultBlockState()));
        }
    }

    /** Removes water within MAX_DEPTH steps through water, at most MAX_COUNT blocks; true if any was removed. */
    private boolean removeWaterBreadthFirstSearch(Level level, BlockPos origin) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        ArrayDeque<Integer> depths = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(origin);
        depths.add(0);
        seen.add(origin);
        int removed = 0;
        while (!queue.isEmpty() && removed < MAX_COUNT) {
            BlockPos at = queue.poll();
            int depth = depths.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = at.relative(d);
                if (!seen.add(n)) continue;
                BlockState state = level.getBlockState(n);
                if (!level.getFluidState(n).getType().isSame(Fluids.WATER)) continue;
                boolean took;
                if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
                    took = level.setBlock(n, state.setValue(BlockStateProperties.WATERLOGGED, false), Block.UPDATE_ALL);
                } else if (state.getBlock() instanceof LiquidBlock) {
                    took = level.setBlock(n, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                } else if (state.is(Blocks.SEAGRASS) || state.is(Blocks.TALL_SEAGRASS) || state.is(Blocks.KELP) || state.is(Blocks.KELP_PLANT)) {
                    Block.dropResources(state, level, n);
                    took = level.setBlock(n, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                } else {
                    continue;
                }
                if (!took) continue;
                removed++;
                if (depth + 1 < MAX_DEPTH) {
                    queue.add(n);
                    depths.add(depth + 1);
                }
            }
        }
        return removed > 0;
    }
}
