/*
 * Settles liquid volume in a cell that holds a sponge or wet sponge. Where the environment says
 * water evaporates at that position, the volume is deleted, logged as evaporation and shown with
 * particles and the drying sound. Otherwise it is kept and the position is handed to
 * ContinuousLiquids for activation. The result is false only when liquids are off in the world
 * settings; every other path returns true.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import com.cytelor.terrarealis.settings.WorldSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FiniteSponge {
    public static boolean absorb(ServerLevel level, BlockPos position) {
        if (!WorldSettings.get(level).liquids) {
            return false;
        }
        // Returns before reading the grid whenever ContinuousLiquids reports an internal write for
        // this level.
        if (ContinuousLiquids.internalWrite(level)) {
            return true;
        }
        BlockState sponge = level.getBlockState(position);
        if (!sponge.is(Blocks.SPONGE) && !sponge.is(Blocks.WET_SPONGE)) {
            return true;
        }

        final ContinuousLiquids.WorldGrid grid = new ContinuousLiquids.WorldGrid(level, false);
        var spongeCell = new ContinuousFluidSolver.Position(position.getX(), position.getY(), position.getZ());
        ContinuousFluidSolver.State target = grid.state(spongeCell);

        if (target.volume() > ContinuousFluidSolver.EPS
            && level.environmentAttributes().getValue(EnvironmentAttributes.WATER_EVAPORATES, position).booleanValue()) {
            grid.write(spongeCell, ContinuousFluidSolver.State.EMPTY);
            ContinuousFluidData.get(level).recordEvaporation(level, target.volume());
            // Sponge drying particles
            level.levelEvent(2009, position, 0);
            level.playSound(null, position, SoundEvents.WET_SPONGE_DRIES, SoundSource.BLOCKS, 1.0F, 1.0F);
            return true;
        }
        // Volumes at or below EPS are skipped, so only a real amount is written back before
        // activation.
        if (target.volume() > ContinuousFluidSolver.EPS) {
            grid.write(spongeCell, target);
        }
        ContinuousLiquids.activate(level, position);
        return true;
    }

    private FiniteSponge() {}
}
