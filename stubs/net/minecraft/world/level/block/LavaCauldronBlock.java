// Stand-in for Minecraft 26.3 (not the real code): a cauldron full of lava.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class LavaCauldronBlock extends AbstractCauldronBlock {
    public LavaCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFull(BlockState state) {
        return true;
    }
}
