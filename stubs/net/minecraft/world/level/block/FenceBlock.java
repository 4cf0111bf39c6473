// Stand-in for Minecraft 26.3 (not the real code): a fence post connecting on its four sides.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * This stub never sets the four connection properties on placement or when a neighbour changes. In
 * Minecraft a fence joins to adjacent fences, gates and sturdy faces as they appear.
 */
public class FenceBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty NORTH = BlockStateProperties.NORTH;
    public static final BooleanProperty EAST = BlockStateProperties.EAST;
    public static final BooleanProperty SOUTH = BlockStateProperties.SOUTH;
    public static final BooleanProperty WEST = BlockStateProperties.WEST;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;

    static {
        Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, NORTH);
        map.put(Direction.EAST, EAST);
        map.put(Direction.SOUTH, SOUTH);
        map.put(Direction.WEST, WEST);
        PROPERTY_BY_DIRECTION = java.util.Collections.unmodifiableMap(map);
    }

    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(NORTH, false).setValue(EAST, false).setValue(SOUTH, false).setValue(WEST, false)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(NORTH, EAST, SOUTH, WEST, WATERLOGGED);
    }

    /** The post plus an arm towards each connected side. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape shape = Shapes.box(0.375, 0, 0.375, 0.625, 1, 0.625);
        if (state.getValue(NORTH)) shape = Shapes.or(shape, Shapes.box(0.4375, 0, 0, 0.5625, 1, 0.375));
        if (state.getValue(SOUTH)) shape = Shapes.or(shape, Shapes.box(0.4375, 0, 0.625, 0.5625, 1, 1));
        if (state.getValue(WEST)) shape = Shapes.or(shape, Shapes.box(0, 0, 0.4375, 0.375, 1, 0.5625));
        if (state.getValue(EAST)) shape = Shapes.or(shape, Shapes.box(0.625, 0, 0.4375, 1, 1, 0.5625));
        return shape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        VoxelShape outline = getShape(state, level, pos, context);
        VoxelShape tall = Shapes.empty();
        for (var box : outline.toAabbs()) tall = Shapes.or(tall, Shapes.box(box.minX, 0, box.minZ, box.maxX, 1.5, box.maxZ));
        return tall;
    }
}
