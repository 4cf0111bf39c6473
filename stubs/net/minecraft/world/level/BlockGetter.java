// Stand-in for Minecraft 26.3 (not the real code): read access to blocks and fluids.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    default BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }
}
