// Stand-in for Minecraft 26.3 (not the real code): a see-through full block (ice, glass-like).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class HalfTransparentBlock extends Block {
    public HalfTransparentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
