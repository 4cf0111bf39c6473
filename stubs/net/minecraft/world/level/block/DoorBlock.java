// Stand-in for Minecraft 26.3 (not the real code): a two-block door: HALF lower/upper, OPEN toggled by use.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;

public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(OPEN, false).setValue(HINGE, DoorHingeSide.LEFT).setValue(POWERED, false).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN, HINGE, POWERED, HALF);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    /** Opens or closes both halves. */
    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, net.minecraft.world.level.Level level, BlockPos pos,
                                                                  net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        // Every use toggles this door in this stub, even for door types that cannot open by hand,
        // and it sets the other half directly. In Minecraft an iron door ignores a bare-handed
        // use, and the use sets only the clicked half and plays a sound. The other half then
        // follows through its shape update.
        BlockState toggled = state.cycle(OPEN);
        level.setBlock(pos, toggled, Block.UPDATE_CLIENTS | Block.UPDATE_IMMEDIATE);
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        BlockState otherState = level.getBlockState(other);
        if (otherState.is(this)) level.setBlock(other, otherState.setValue(OPEN, toggled.getValue(OPEN)), Block.UPDATE_CLIENTS | Block.UPDATE_IMMEDIATE);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos,
                                                                   net.minecraft.world.phys.shapes.CollisionContext context) {
        Direction side = state.getValue(FACING);
        if (state.getValue(OPEN)) side = state.getValue(HINGE) == DoorHingeSide.RIGHT ? side.getCounterClockWise() : side.getClockWise();
        return switch (side) {
            case NORTH -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0.8125, 1, 1, 1);
            case SOUTH -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 1, 1, 0.1875);
            case WEST -> net.minecraft.world.phys.shapes.Shapes.box(0.8125, 0, 0, 1, 1, 1);
            default -> net.minecraft.world.phys.shapes.Shapes.box(0, 0, 0, 0.1875, 1, 1);
        };
    }
}
