// Stand-in for Minecraft 26.3 (not the real code): a trapdoor on the top or bottom HALF, OPEN toggled by use.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class TrapDoorBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public TrapDoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false).setValue(HALF, Half.BOTTOM).setValue(POWERED, false).setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(OPEN, HALF, POWERED, WATERLOGGED);
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
                                                                  net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        // Minecraft first returns PASS for trapdoors that cannot be opened by hand, such as iron
        // ones, and plays an open or close sound; this stub toggles OPEN for any trapdoor,
        // silently.
        level.setBlock(pos, state.cycle(OPEN), Block.UPDATE_CLIENTS);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        if (!state.getValue(OPEN)) {
            return state.getValue(HALF) == Half.TOP
                    ? net.minecraft.world.phys.shapes.Shapes.box(0, 0.8125, 0, 1, 1, 1)
                    : net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 1, 0.1875, 1);
        }
        return switch (state.getValue(FACING)) {
            case NORTH -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0.8125, 1, 1, 1);
            case SOUTH -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 1, 1, 0.1875);
            case WEST -> net.minecraft.world.phys.shapes.Shapes.box(0.8125, 0, 0, 1, 1, 1);
            default -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 0.1875, 1, 1);
        };
    }
}
