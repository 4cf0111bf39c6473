// Stand-in for Minecraft 26.3 (not the real code): the brush: held right click on a block brushes it.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Using starts a continuous use; every 10 ticks the looked-at block is brushed (a sound); a
 * brushable block is dusted, and finishing it costs the brush one durability.
 */
public class BrushItem extends Item {
    public static final int USE_DURATION = 200;

    public BrushItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        if (!(user instanceof Player player)) {
            user.stopUsingItem();
            return;
        }
        HitResult aim = player.pick(player.blockInteractionRange(), 1.0F, false);
        if (!(aim instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            user.stopUsingItem();
            return;
        }
        if ((USE_DURATION - remainingUseDuration + 1) % 10 == 5 && !level.isClientSide()) {
            level.playSound(null, hit.getBlockPos(), SoundEvents.BRUSH_GENERIC, SoundSource.BLOCKS, 1.0F, 1.0F);
            BlockState state = level.getBlockState(hit.getBlockPos());
            // Finishing a brushable block wears the brush.
            if (state.getBlock() instanceof BrushableBlock brushable && brushable.brush(level, hit.getBlockPos(), state)) {
                stack.hurtAndBreak(1, user, stack == user.getOffhandItem() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            }
        }
    }
}
