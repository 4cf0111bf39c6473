// Stand-in for Minecraft 26.3 (not the real code): a shovel; used on the top or side of grass or dirt under air it makes a dirt path.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ShovelItem extends Item {
    private static final Set<Block> FLATTENABLES = Set.of(Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.PODZOL, Blocks.COARSE_DIRT, Blocks.ROOTED_DIRT);

    public ShovelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (context.getClickedFace() == Direction.DOWN || !level.getBlockState(pos.above()).isAir()
                || !FLATTENABLES.contains(level.getBlockState(pos).getBlock())) return InteractionResult.PASS;
        return transform(context, Blocks.DIRT_PATH.defaultBlockState(), net.minecraft.sounds.SoundEvents.SHOVEL_FLATTEN);
    }

    /** Turns the clicked block into the new state with the tool's sound; the tool then wears by one. */
    static InteractionResult transform(UseOnContext context, BlockState state, SoundEvent sound) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        level.playSound(player, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
        if (!level.isClientSide()) {
            level.setBlock(pos, state, Block.UPDATE_ALL | Block.UPDATE_IMMEDIATE);
            if (player != null) context.getItemInHand().hurtAndBreak(1, player, context.getHand());
        }
        return InteractionResult.SUCCESS;
    }
}
