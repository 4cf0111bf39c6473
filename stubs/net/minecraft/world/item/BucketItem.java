// Stand-in for Minecraft 26.3 (not the real code): empty, water and lava buckets.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getContent() {
        return content;
    }

    /**
     * Aims along the player's view: an empty bucket picks up from a BucketPickup block (liquid or
     * waterlogged), a full one empties into the block in front of the hit face (or into the hit
     * block itself when it holds water). The result carries the replacement stack.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        HitResult aim = player.pick(player.blockInteractionRange(), 1.0F, content == Fluids.EMPTY);
        if (!(aim instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        BlockPos front = pos.relative(hit.getDirection());
        if (!level.mayInteract(player, pos) || !level.mayInteract(player, front)) return InteractionResult.FAIL;
        if (content == Fluids.EMPTY) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof BucketPickup pickup) {
                ItemStack filled = pickup.pickupBlock(player, level, pos, state);
                if (!filled.isEmpty()) {
                    pickup.getPickupSound().ifPresent(sound -> level.playSound(player, pos, sound, SoundSource.PLAYERS, 1.0F, 1.0F));
                    // Minecraft also emits the fluid-pickup game event, fires the filled-bucket
                    // advancement trigger and counts the use statistic here; this stub does none
                    // of that.
                    return InteractionResult.SUCCESS.heldItemTransformedTo(filledResult(stack, player, filled));
                }
            }
            return InteractionResult.FAIL;
        }
        BlockState state = level.getBlockState(pos);
        BlockPos target = state.getBlock() instanceof LiquidBlockContainer && content == Fluids.WATER ? pos : front;
        // Minecraft also releases a bucket's extra content (such as a fish), fires the
        // placed-block trigger, counts the use statistic and emits the fluid-place game event;
        // this stub skips all of these.
        if (emptyContents(player, level, target, hit)) {
            ItemStack result = player.getAbilities().instabuild ? stack : new ItemStack(Items.BUCKET);
            return InteractionResult.SUCCESS.heldItemTransformedTo(result);
        }
        return InteractionResult.FAIL;
    }

    /**
     * Puts the bucket's fluid at pos. When pos cannot take it, tries once more in front of the hit
     * face. Water evaporates where the environment says so.
     */
    public boolean emptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hit) {
        if (!(content instanceof FlowingFluid flowing)) return false;
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        boolean replaceable = state.canBeReplaced(content);
        boolean container = block instanceof LiquidBlockContainer c && c.canPlaceLiquid(user, level, pos, state, content);
        if (!state.isAir() && !replaceable && !container) {
            return hit != null && emptyContents(user, level, hit.getBlockPos().relative(hit.getDirection()), null);
        }
        if (content == Fluids.WATER && level.environmentAttributes().getValue(EnvironmentAttributes.WATER_EVAPORATES, pos)) {
            level.playSound(user, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 2.6F);
            for (int i = 0; i < 8; i++) {
                level.addParticle(ParticleTypes.LARGE_SMOKE, pos.getX() + level.getRandom().nextDouble(),
                        pos.getY() + level.getRandom().nextDouble(), pos.getZ() + level.getRandom().nextDouble(), 0.0, 0.0, 0.0);
            }
            return true;
        }
        if (container && content == Fluids.WATER) {
            ((LiquidBlockContainer) block).placeLiquid(level, pos, state, flowing.getSource(false));
            playEmptySound(user, level, pos);
            return true;
        }
        if (!level.isClientSide() && replaceable && !state.liquid()) level.destroyBlock(pos, true);
        if (!level.setBlock(pos, flowing.defaultFluidState().createLegacyBlock(), 11) && !state.getFluidState().isSource()) {
            return false;
        }
        playEmptySound(user, level, pos);
        return true;
    }

    protected void playEmptySound(LivingEntity user, LevelAccessor level, BlockPos pos) {
        SoundEvent sound = content == Fluids.LAVA ? SoundEvents.BUCKET_EMPTY_LAVA : SoundEvents.BUCKET_EMPTY;
        level.playSound(user, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** The filled bucket for the hand; in creative the empty bucket stays and the filled one is added once. */
    private static ItemStack filledResult(ItemStack empty, Player player, ItemStack filled) {
        if (player.getAbilities().instabuild) {
            if (!player.getInventory().contains(filled)) player.getInventory().add(filled);
            return empty;
        }
        empty.shrink(1);
        if (empty.isEmpty()) return filled;
        if (!player.getInventory().add(filled)) player.drop(filled, false);
        return empty;
    }
}
