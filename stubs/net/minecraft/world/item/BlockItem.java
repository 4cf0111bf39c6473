// Stand-in for Minecraft 26.3 (not the real code): an item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /**
     * Places the block: the placement state from the block, then placeBlock, then setPlacedBy,
     * the place sound and one item used up (not in creative).
     */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null) return InteractionResult.FAIL;
        if (!placeBlock(context, state)) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        if (placed.is(state.getBlock())) placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        SoundType sound = placed.getSoundType();
        level.playSound(player, pos, sound.getPlaceSound(), SoundSource.BLOCKS, (sound.volume + 1.0F) / 2.0F, sound.pitch * 0.8F);
        if (player == null || !player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && state.canSurvive(context.getLevel(), context.getClickedPos()) && unobstructed(context, state) ? state : null;
    }

    /** The placed block's collision boxes may not overlap a living entity (the player too) or a boat. */
    private static boolean unobstructed(BlockPlaceContext context, BlockState state) {
        BlockPos pos = context.getClickedPos();
        for (net.minecraft.world.phys.AABB box : state.getCollisionShape(context.getLevel(), pos).toAabbs()) {
            if (!context.getLevel().getEntities((net.minecraft.world.entity.Entity) null, box.move(pos), e -> e.isAlive()
                    && (e instanceof net.minecraft.world.entity.LivingEntity || e instanceof net.minecraft.world.entity.vehicle.boat.AbstractBoat)).isEmpty()) return false;
        }
        return true;
    }

    /** Writes the block into the level (flags 11: update neighbours, send to clients, immediate). */
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, 11);
    }
}
