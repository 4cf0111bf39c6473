// Stand-in for Minecraft 26.3 (not the real code): the body of a kelp column, always under water.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class KelpPlantBlock extends GrowingPlantBlock {
    public KelpPlantBlock(BlockBehaviour.Properties properties) {
        super(properties, Direction.UP);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Fluids.WATER.getSource(false);
    }
}
