/*
 * Bell block with no behaviour of its own; ringing and everything else come from BellBlock, set up
 * by the given properties.
 */
package com.cytelor.terrarealis.block;

import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CampanaBronzoBlock extends BellBlock {
    public CampanaBronzoBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
