// Stand-in for Minecraft 26.3 (not the real code): a hoe; used on the top or side of grass, dirt or a path under air it tills farmland (coarse dirt becomes dirt).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()) return InteractionResult.PASS;
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.DIRT_PATH)) {
            return ShovelItem.transform(context, Blocks.FARMLAND.defaultBlockState(), net.minecraft.sounds.SoundEvents.HOE_TILL);
        }
        if (state.is(Blocks.COARSE_DIRT)) return ShovelItem.transform(context, Blocks.DIRT.defaultBlockState(), net.minecraft.sounds.SoundEvents.HOE_TILL);
        return InteractionResult.PASS;
    }
}
