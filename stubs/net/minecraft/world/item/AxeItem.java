// Stand-in for Minecraft 26.3 (not the real code): an axe; used on a log or wood it strips the bark.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;

public class AxeItem extends Item {
    /**
     * Only oak and spruce logs and wood strip in this stub; Minecraft maps every wood type, and
     * its axe also scrapes and unwaxes copper.
     */
    private static final Map<Block, Block> STRIPPABLES = Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG, Blocks.SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG,
            Blocks.OAK_WOOD, Blocks.STRIPPED_OAK_WOOD, Blocks.SPRUCE_WOOD, Blocks.STRIPPED_SPRUCE_WOOD);

    public AxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        Block stripped = STRIPPABLES.get(state.getBlock());
        if (stripped == null) return InteractionResult.PASS;
        return ShovelItem.transform(context, stripped.defaultBlockState().setValue(RotatedPillarBlock.AXIS, state.getValue(RotatedPillarBlock.AXIS)),
                net.minecraft.sounds.SoundEvents.AXE_STRIP);
    }
}
