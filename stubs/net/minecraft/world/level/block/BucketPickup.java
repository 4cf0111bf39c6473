// Stand-in for Minecraft 26.3 (not the real code): a block an empty bucket can take fluid from.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface BucketPickup {
    /** Takes the fluid out of the block; the filled bucket, or an empty stack when nothing was taken. */
    ItemStack pickupBlock(LivingEntity entity, LevelAccessor level, BlockPos pos, BlockState state);

    Optional<SoundEvent> getPickupSound();
}
