// Stand-in for Minecraft 26.3 (not the real code): a block whose states carry a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    /** A new block entity for a state just placed at pos; the level stores it. */
    BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
