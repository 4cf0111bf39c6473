// Stand-in for Minecraft 26.3 (not the real code): leaves that decay when no log lies within 6 steps (unless PERSISTENT).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LeavesBlock extends Block implements SimpleWaterloggedBlock {
    public static final int DECAY_DISTANCE = 7;
    public static final IntegerProperty DISTANCE = BlockStateProperties.DISTANCE;
    public static final BooleanProperty PERSISTENT = BlockStateProperties.PERSISTENT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(DISTANCE, DECAY_DISTANCE).setValue(PERSISTENT, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(DISTANCE, PERSISTENT, WATERLOGGED);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return !state.getValue(PERSISTENT);
    }

    /** Recomputes the distance to the nearest log; far, non-persistent leaves drop and vanish. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(PERSISTENT)) return;
        BlockState updated = state.setValue(DISTANCE, distanceToLog(level, pos));
        if (updated.getValue(DISTANCE) < DECAY_DISTANCE) {
            if (updated != state) level.setBlock(pos, updated, Block.UPDATE_CLIENTS);
            return;
        }
        Block.dropResources(state, level, pos);
        level.removeBlock(pos, false);
    }

    private static boolean isLog(BlockState state) {
        return state.is(BlockTags.LOGS);
    }

    /** Steps through leaves to the nearest log, capped at DECAY_DISTANCE. */
    private static int distanceToLog(LevelAccessor level, BlockPos pos) {
        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        java.util.Map<BlockPos, Integer> seen = new java.util.HashMap<>();
        queue.add(pos);
        seen.put(pos, 0);
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            int d = seen.get(at);
            if (d >= DECAY_DISTANCE - 1) continue;
            for (Direction dir : Direction.values()) {
                BlockPos n = at.relative(dir);
                if (seen.containsKey(n)) continue;
                BlockState s = level.getBlockState(n);
                if (isLog(s)) return d + 1;
                if (s.getBlock() instanceof LeavesBlock) {
                    seen.put(n, d + 1);
                    queue.add(n);
                }
            }
        }
        return DECAY_DISTANCE;
    }
}
