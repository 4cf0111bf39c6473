/*
 * Ties vanilla pointed-dripstone dripping to the continuous fluid solver. Both public entry points
 * find the supply block above a downward stalactite and read that cell's solver state:
 * schedulingFluid decides whether a drip may be scheduled, and receive lets the vanilla cauldron
 * fill run, measures what the cauldron gained and subtracts that volume from the supply. Volumes
 * are block fractions, one water cauldron level being a third.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.cytelor.terrarealis.settings.WorldSettings;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.SpeleothemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FiniteDripstone {
    private static final int QUIET = 2 | 512 | 16;

    /**
     * Never loads chunks: a position counts only inside build height with its chunk already
     * present.
     */
    private static boolean loaded(ServerLevel level, BlockPos p) {
        return !level.isOutsideBuildHeight(p)
            && level.getChunkSource().getChunkNow(p.getX() >> 4, p.getZ() >> 4) != null;
    }

    private static ContinuousFluidSolver.Position cell(BlockPos p) {
        return new ContinuousFluidSolver.Position(p.getX(), p.getY(), p.getZ());
    }

    /**
     * Climbs from a downward tip through at most ten dripstone blocks; the first other block is
     * the root and the supply sits directly above it, so a tip at y=60 hanging from stone at y=62
     * gives y=63. Null on unloaded blocks, an upward piece or a longer chain.
     */
    private static BlockPos supplyAbove(ServerLevel level, BlockPos stalactite) {
        if (!loaded(level, stalactite)) return null;
        BlockState tip = level.getBlockState(stalactite);
        if (!tip.is(Blocks.POINTED_DRIPSTONE)
            || tip.getValue(SpeleothemBlock.TIP_DIRECTION) != Direction.DOWN) return null;
        for (int up = 1; up < 11; up++) {
            BlockPos root = stalactite.above(up);
            if (!loaded(level, root)) return null;
            BlockState state = level.getBlockState(root);
            if (!state.is(tip.getBlock())) {
                BlockPos source = root.above();
                return loaded(level, source) ? source : null;
            }
            if (state.getValue(SpeleothemBlock.TIP_DIRECTION) != Direction.DOWN) return null;
        }
        return null;
    }

    /**
     * Yields the supply's solver state only for an open liquid of the requested family whose
     * material has positive capacity and is not porous; anything else is the empty state.
     */
    private static ContinuousFluidSolver.State available(ServerLevel level, BlockPos source, boolean lava) {
        if (source == null || !loaded(level, source)) return ContinuousFluidSolver.State.EMPTY;
        BlockState block = level.getBlockState(source);
        if (!FiniteLiquids.openLiquid(block) || !block.getFluidState().getType().isSame(lava ? Fluids.LAVA : Fluids.WATER)) {
            return ContinuousFluidSolver.State.EMPTY;
        }
        var grid = new ContinuousLiquids.WorldGrid(level, lava);
        var material = grid.material(cell(source));
        return material.capacity() <= 0.0 || material.porous()
            ? ContinuousFluidSolver.State.EMPTY : grid.state(cell(source));
    }

    /**
     * Liquids off, unsupported fluids and mud supplies keep vanilla behaviour; otherwise the drip
     * needs one cauldron step in the supply, a full block of lava or a third of water, and
     * Fluids.EMPTY suppresses it.
     */
    public static Fluid schedulingFluid(ServerLevel level, BlockPos stalactite, Fluid nativeFluid) {
        if (!WorldSettings.get(level).liquids || !FiniteLiquids.supported(nativeFluid)) return nativeFluid;
        BlockPos source = supplyAbove(level, stalactite);
        if (source != null && level.getBlockState(source).is(Blocks.MUD)) return nativeFluid;
        boolean lava = nativeFluid.isSame(Fluids.LAVA);
        return available(level, source, lava).volume()
            >= (lava ? 1.0 : (1.0 / 3.0)) ? (lava ? Fluids.LAVA : Fluids.WATER) : Fluids.EMPTY;
    }

    public static double containedVolume(BlockState state, boolean lava) {
        if (lava) return state.is(Blocks.LAVA_CAULDRON) ? 1.0 : 0.0;
        return state.is(Blocks.WATER_CAULDRON) ? state.getValue(LayeredCauldronBlock.LEVEL) / 3.0 : 0.0;
    }

    /**
     * Volume after one more fill; 0 means no fill fits, as for a full water cauldron, a lava
     * cauldron, or water offered to a lava cauldron.
     */
    private static double nextVolume(BlockState state, boolean lava) {
        if (state.is(Blocks.CAULDRON)) return lava ? 1.0 : 1.0 / 3.0;
        if (!lava && state.is(Blocks.WATER_CAULDRON)) {
            int n = state.getValue(LayeredCauldronBlock.LEVEL);
            if (n < 3) return (n + 1) / 3.0;
        }
        return 0.0;
    }

    public static void receive(
        ServerLevel level, BlockPos cauldron, BiConsumer<BlockState, Fluid> nativeFill
    ) {
        if (!WorldSettings.get(level).liquids || !loaded(level, cauldron)) return;
        BlockState before = level.getBlockState(cauldron);
        if (!(before.getBlock() instanceof AbstractCauldronBlock)) return;
        BlockPos tip = PointedDripstoneBlock.findStalactiteTipAboveCauldron(level, cauldron);
        if (tip == null) return;
        BlockPos source = supplyAbove(level, tip);
        if (source == null) return;
        Fluid fluid = level.getFluidState(source).getType();
        if (!FiniteLiquids.supported(fluid)) return;
        boolean lava = fluid.isSame(Fluids.LAVA);
        double oldVolume = containedVolume(before, lava);
        // For a level-1 water cauldron this is 2/3 - 1/3 = 1/3, checked against the supply before
        // the vanilla fill may run.
        double required = nextVolume(before, lava) - oldVolume;
        if (required <= 0.0 || available(level, source, lava).volume() < required) return;

        nativeFill.accept(before, lava ? Fluids.LAVA : Fluids.WATER);
        if (!loaded(level, cauldron)) return;
        // Measured from the block actually placed, so the deduction matches whatever the native
        // fill did.
        double received = containedVolume(level.getBlockState(cauldron), lava) - oldVolume;
        if (received <= 0.0) return;
        // The supply is re-read after the fill; if it can no longer cover the gain, the cauldron
        // is restored.
        ContinuousFluidSolver.State donor = available(level, source, lava);
        if (donor.volume() < received) {
            level.setBlock(cauldron, before, QUIET);
            return;
        }
        double remaining = donor.volume() - received;
        // Momentum keeps the same fraction as volume; donor 0.9 and received 1/3 give remaining
        // ≈0.567 and retain ≈0.63. The divisor is at least received, which is positive, so never
        // zero.
        double retain = remaining / donor.volume();
        new ContinuousLiquids.WorldGrid(level, lava).write(cell(source),
            new ContinuousFluidSolver.State(
                remaining, donor.momentumX() * retain, donor.momentumY() * retain, donor.momentumZ() * retain
            ));
        ContinuousLiquids.activate(level, source);
    }

    private FiniteDripstone() {
    }
}
