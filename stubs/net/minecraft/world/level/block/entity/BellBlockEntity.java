// Stand-in for Minecraft 26.3 (not the real code): a bell's block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BellBlockEntity extends BlockEntity {
    public BellBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.BELL, pos, state);
    }
}
