// Stand-in for Minecraft 26.3 (not the real code): the common part of cauldrons, filled by stalactite drips on scheduled ticks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class AbstractCauldronBlock extends Block {
    private static final VoxelShape SHAPE = Shapes.or(
            Shapes.box(0, 0.1875, 0, 1, 1, 0.125), Shapes.box(0, 0.1875, 0.875, 1, 1, 1),
            Shapes.box(0, 0.1875, 0, 0.125, 1, 1), Shapes.box(0.875, 0.1875, 0, 1, 1, 1),
            Shapes.box(0, 0.1875, 0, 1, 0.25, 1), Shapes.box(0, 0, 0, 0.25, 0.1875, 0.25),
            Shapes.box(0.75, 0, 0, 1, 0.1875, 0.25), Shapes.box(0, 0, 0.75, 0.25, 0.1875, 1),
            Shapes.box(0.75, 0, 0.75, 1, 0.1875, 1));

    /**
     * Minecraft's constructor also takes the cauldron's map of item interactions, but this stub's
     * takes only properties, so no item interactions are set up here.
     */
    protected AbstractCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public abstract boolean isFull(BlockState state);

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** A drip scheduled by a stalactite above arrives: the fluid it carries fills this cauldron if it can. */
    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos tip = PointedDripstoneBlock.findStalactiteTipAboveCauldron(level, pos);
        if (tip == null) return;
        Fluid fluid = PointedDripstoneBlock.getCauldronFillFluidType(level, tip);
        if (fluid != Fluids.EMPTY && canReceiveStalactiteDrip(fluid)) receiveStalactiteDrip(state, level, pos, fluid);
    }

    protected boolean canReceiveStalactiteDrip(Fluid fluid) {
        return false;
    }

    protected void receiveStalactiteDrip(BlockState state, Level level, BlockPos pos, Fluid fluid) {
    }
}
