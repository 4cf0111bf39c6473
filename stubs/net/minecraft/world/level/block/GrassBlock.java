// Stand-in for Minecraft 26.3 (not the real code): a grass block (snowy under snow).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GrassBlock extends SnowyDirtBlock {
    public GrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
