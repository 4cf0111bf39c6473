/*
 * Lantern block adding nothing to LanternBlock; only the properties passed at construction set it
 * apart from the base class.
 */
package com.cytelor.terrarealis.block;

import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class LanternaInFerroBattutoBlock extends LanternBlock {
    public LanternaInFerroBattutoBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
