// Stand-in for Minecraft 26.3 (not the real code): a fluid with a source and flowing form that spreads by scheduled ticks.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    protected FlowingFluid() {
        registerDefaultState(defaultFluidState().setValue(FALLING, false));
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    /** Amount lost per block of horizontal spread. */
    protected abstract int getDropOff(LevelReader level);

    /** Whether two sources side by side over support make a new source. */
    protected abstract boolean canConvertToSource(ServerLevel level);

    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }

    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().setValue(FALLING, falling);
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }

    @Override
    public int getAmount(FluidState state) {
        return isSource(state) ? 8 : state.getValue(LEVEL);
    }

    @Override
    public float getOwnHeight(FluidState state) {
        return state.getAmount() / 9.0F;
    }

    @Override
    public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        if (level != null && isSame(level.getFluidState(pos.above()).getType())) return 1.0F;
        return state.getOwnHeight();
    }

    @Override
    public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
        return heightShape(getHeight(state, level, pos));
    }

    /** Direction of flow: toward lower neighbouring surfaces and toward open drops, horizontal only. */
    @Override
    protected Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
        double fx = 0.0, fz = 0.0;
        float own = state.getOwnHeight();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(d);
            FluidState other = level.getFluidState(n);
            float diff;
            if (!other.isEmpty() && isSame(other.getType())) {
                diff = own - other.getOwnHeight();
            } else if (!level.getBlockState(n).blocksMotion() && isSame(level.getFluidState(n.below()).getType())) {
                diff = own;
            } else {
                continue;
            }
            fx += d.getStepX() * diff;
            fz += d.getStepZ() * diff;
        }
        // Falling fluid gets no downward part here, unlike Minecraft, where falling fluid next to
        // a solid face also points down.
        Vec3 flow = new Vec3(fx, 0.0, fz);
        return flow.lengthSqr() == 0.0 ? Vec3.ZERO : flow.normalize();
    }

    /** A scheduled fluid tick: settles this cell's own amount, then spreads down or sideways. */
    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (!fluidState.isSource()) {
            FluidState updated = getNewLiquid(level, pos, blockState);
            if (updated.isEmpty()) {
                fluidState = updated;
                blockState = Blocks.AIR.defaultBlockState();
                level.setBlock(pos, blockState, Block.UPDATE_ALL);
            } else if (updated != fluidState) {
                fluidState = updated;
                blockState = updated.createLegacyBlock();
                level.setBlock(pos, blockState, Block.UPDATE_ALL);
                level.scheduleTick(pos, updated.getType(), getTickDelay(level));
            }
        }
        spread(level, pos, fluidState);
    }

    protected void spread(ServerLevel level, BlockPos pos, FluidState state) {
        if (state.isEmpty()) return;
        BlockPos below = pos.below();
        BlockState belowBlock = level.getBlockState(below);
        FluidState belowFluid = belowBlock.getFluidState();
        if (canHoldFluid(level, below, belowBlock, getFlowing()) && !(isSame(belowFluid.getType()) && belowFluid.isSource())) {
            FluidState falling = getFlowing(8, true);
            if (belowFluid != falling) spreadTo(level, below, belowBlock, falling);
            // Returns after any downward spread; Minecraft still spreads sideways when at least
            // three neighbouring sources surround the cell.
            return;
        }
        int amount = state.getAmount() - getDropOff(level);
        if (state.getValue(FALLING)) amount = 7;
        if (amount <= 0) return;
        // Every open side gets fluid here, while Minecraft aims sideways spread only at the
        // nearest drop within a short search distance.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(d);
            BlockState nb = level.getBlockState(n);
            FluidState nf = nb.getFluidState();
            if (isSame(nf.getType()) && (nf.isSource() || nf.getAmount() >= amount)) continue;
            if (!canHoldFluid(level, n, nb, getFlowing())) continue;
            spreadTo(level, n, nb, getFlowing(amount, false));
        }
    }

    protected void spreadTo(LevelAccessor level, BlockPos pos, BlockState blockState, FluidState fluid) {
        if (blockState.getBlock() instanceof SimpleWaterloggedBlock w) {
            w.placeLiquid(level, pos, blockState, fluid);
            return;
        }
        if (!blockState.isAir() && blockState.getFluidState().isEmpty()) beforeDestroyingBlock(level, pos, blockState);
        level.setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL);
        level.scheduleTick(pos, fluid.getType(), getTickDelay(level));
    }

    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
        // Water and lava both drop the block's items here; in Minecraft only water does, while
        // lava plays its fizz effect.
        Block.dropResources(state, level, pos, level.getBlockEntity(pos));
    }

    /** The state this non-source cell should have, from its neighbours. */
    protected FluidState getNewLiquid(ServerLevel level, BlockPos pos, BlockState blockState) {
        int best = 0;
        int sources = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            FluidState n = level.getFluidState(pos.relative(d));
            if (!isSame(n.getType())) continue;
            if (n.isSource()) sources++;
            best = Math.max(best, n.getAmount());
        }
        if (sources >= 2 && canConvertToSource(level)) {
            BlockState below = level.getBlockState(pos.below());
            FluidState belowFluid = below.getFluidState();
            if (below.isSolid() || isSame(belowFluid.getType()) && belowFluid.isSource()) return getSource(false);
        }
        FluidState above = level.getFluidState(pos.above());
        if (!above.isEmpty() && isSame(above.getType())) return getFlowing(8, true);
        int amount = best - getDropOff(level);
        return amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, false);
    }

    /** Whether the block at pos can be replaced by (or filled with) this fluid. */
    protected boolean canHoldFluid(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        if (state.getBlock() instanceof LiquidBlock) return isSame(state.getFluidState().getType()) || state.getFluidState().isEmpty();
        if (state.getBlock() instanceof SimpleWaterloggedBlock w) return w.canPlaceLiquid(null, level, pos, state, fluid);
        return state.isAir() || state.canBeReplaced(fluid);
    }
}
