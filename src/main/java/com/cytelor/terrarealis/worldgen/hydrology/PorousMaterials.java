/*
 * Turns block states into fluid-solver material presets and measures how much water a
 * waterloggable block can hold. of picks a preset by block type, falling back to the solver's
 * solid material; cavityCapacity derives free volume from the collision shape, and containedWater
 * reports that volume only when the block is waterlogged.
 */
package com.cytelor.terrarealis.worldgen.hydrology;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

public final class PorousMaterials {
    public static final ContinuousFluidSolver.Material SAND = new ContinuousFluidSolver.Material(0.38, 0.15, true, false);
    public static final ContinuousFluidSolver.Material GRAVEL = new ContinuousFluidSolver.Material(0.32, 0.28, true, false);
    public static final ContinuousFluidSolver.Material SOIL = new ContinuousFluidSolver.Material(0.28, 0.045, true, false);
    public static final ContinuousFluidSolver.Material HUMUS = new ContinuousFluidSolver.Material(0.42, 0.075, true, false);
    public static final ContinuousFluidSolver.Material CLAY = new ContinuousFluidSolver.Material(0.30, 0.0015, true, false);
    public static final ContinuousFluidSolver.Material MUD = new ContinuousFluidSolver.Material(0.45, 0.008, true, false);
    /**
     * SPONGE is the only preset built with the five-argument constructor.
     */
    public static final ContinuousFluidSolver.Material SPONGE = new ContinuousFluidSolver.Material(1.0, 1.2, true, false, true);

    /**
     * Checks run in order and the first match wins; any block not listed, air included, maps to
     * Material.SOLID.
     */
    public static ContinuousFluidSolver.Material of(BlockState state) {
        if (state.is(Blocks.SPONGE) || state.is(Blocks.WET_SPONGE)) return SPONGE;
        if (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND)) return SAND;
        if (state.is(Blocks.GRAVEL)) return GRAVEL;
        if (state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.GRASS_BLOCK)
                || state.is(Blocks.DIRT_PATH) || state.is(Blocks.FARMLAND)) return SOIL;
        if (state.is(Blocks.PODZOL) || state.is(Blocks.ROOTED_DIRT) || state.is(Blocks.MOSS_BLOCK)) return HUMUS;
        if (state.is(Blocks.CLAY)) return CLAY;
        if (state.is(Blocks.MUD) || state.is(Blocks.MUDDY_MANGROVE_ROOTS)) return MUD;
        return ContinuousFluidSolver.Material.SOLID;
    }

    public static double cavityCapacity(BlockGetter level, BlockPos pos, BlockState state) {
        if (!state.hasProperty(BlockStateProperties.WATERLOGGED)) return 0.0;
        double occupied = 0.0;
        // Each collision box is clipped to the unit cube before its volume is added, so a bottom
        // slab occupies 0.5 and leaves 0.5 of capacity; blocks without the waterlogged property
        // hold nothing.
        for (AABB box : state.getCollisionShape(level, pos).toAabbs()) {
            occupied += Math.max(0.0, Math.min(1.0, box.maxX) - Math.max(0.0, box.minX))
                    * Math.max(0.0, Math.min(1.0, box.maxY) - Math.max(0.0, box.minY))
                    * Math.max(0.0, Math.min(1.0, box.maxZ) - Math.max(0.0, box.minZ));
        }
        // The clamp keeps the result in 0..1 even when the summed box volumes exceed 1.
        return Math.clamp(1.0 - occupied, 0.0, 1.0);
    }

    public static double containedWater(BlockGetter level, BlockPos pos, BlockState state) {
        // The property is checked before getValue, which throws for a state lacking it; a block
        // that is not waterlogged reports no water.
        return state.hasProperty(BlockStateProperties.WATERLOGGED)
                && state.getValue(BlockStateProperties.WATERLOGGED)
                ? cavityCapacity(level, pos, state) : 0.0;
    }

    private PorousMaterials() {}
}
