// Stand-in for Minecraft 26.3 (not the real code): leaves that keep their distance to a log (recounted on a scheduled tick) and decay at 7 (unless PERSISTENT).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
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
        return state.getValue(DISTANCE) == DECAY_DISTANCE && !state.getValue(PERSISTENT);
    }

    /** A non-persistent leaf whose stored distance is DECAY_DISTANCE drops and vanishes; nothing is recomputed here. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(PERSISTENT) || state.getValue(DISTANCE) < DECAY_DISTANCE) return;
        Block.dropResources(state, level, pos);
        level.removeBlock(pos, false);
    }

    /** The scheduled tick stores the distance the six neighbours give; its neighbour updates carry it on. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int distance = DECAY_DISTANCE;
        for (Direction dir : Direction.values()) distance = Math.min(distance, distanceAt(level.getBlockState(pos.relative(dir))) + 1);
        level.setBlock(pos, state.setValue(DISTANCE, distance), Block.UPDATE_ALL);
    }

    /** A changed neighbour schedules a recount, unless it is a log and this leaf already counts 1. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        int implied = distanceAt(neighborState) + 1;
        if (implied != 1 || state.getValue(DISTANCE) != implied) ticks.scheduleTick(pos, this, 1);
        return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    /** 0 for a log, a leaf's stored distance, else DECAY_DISTANCE. */
    private static int distanceAt(BlockState state) {
        if (state.is(BlockTags.LOGS)) return 0;
        return state.getBlock() instanceof LeavesBlock ? state.getValue(DISTANCE) : DECAY_DISTANCE;
    }
}
