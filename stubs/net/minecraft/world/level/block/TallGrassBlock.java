// Stand-in for Minecraft 26.3 (not the real code): short grass and ferns.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TallGrassBlock extends VegetationBlock {
    public TallGrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
