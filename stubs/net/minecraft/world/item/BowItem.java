// Stand-in for Minecraft 26.3 (not the real code): a bow: use draws it (with an arrow, or in creative); letting go shoots an arrow as strong as the draw.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    /** Held until let go. */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 72000;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.getAbilities().instabuild && ammo(player).isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /** Full power after 20 ticks of draw, none under 2: the arrow leaves the eyes along the view at up to 3 blocks a tick. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) {
        float power = Math.min(1.0F, (getUseDuration(stack, user) - remaining) / 20.0F);
        if (!(user instanceof Player player) || !(level instanceof ServerLevel server) || power < 0.1F) return false;
        ItemStack ammo = ammo(player);
        if (ammo.isEmpty() && !player.getAbilities().instabuild) return false;
        Arrow arrow = EntityTypes.ARROW.create(server, EntitySpawnReason.TRIGGERED);
        arrow.setOwner(player);
        arrow.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
        arrow.setDeltaMovement(player.getLookAngle().scale(power * 3.0F));
        server.addFreshEntity(arrow);
        stack.hurtAndBreak(1, player, player.getUsedItemHand());
        if (!player.getAbilities().instabuild) ammo.shrink(1);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, player.getSoundSource(), 1.0F, 1.0F);
        return true;
    }

    private static ItemStack ammo(Player player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(Items.ARROW)) return player.getInventory().getItem(i);
        }
        return ItemStack.EMPTY;
    }
}
