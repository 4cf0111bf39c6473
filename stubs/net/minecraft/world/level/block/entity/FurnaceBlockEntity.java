// Stand-in for Minecraft 26.3 (not the real code): a furnace's ingredient, fuel and result slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends BaseContainerBlockEntity {
    public FurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.FURNACE, pos, state, 3);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.furnace");
    }
}
