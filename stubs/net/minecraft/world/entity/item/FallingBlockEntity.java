// Stand-in for Minecraft 26.3 (not the real code): a block falling under gravity that lands as a block again.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityTypes.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
        setDeltaMovement(Vec3.ZERO);
    }

    /** Replaces the block with what its fluid leaves behind, spawns the falling entity there and returns it. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        // The game clears the waterlogged property of the falling state first, but this stub keeps
        // the state as given.
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public BlockState getBlockState() { return blockState; }

    @Override
    public double getGravity() { return 0.04; }

    @Override
    public void tick() {
        if (blockState.isAir()) {
            discard();
            return;
        }
        super.tick();
        time++;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        if (level().isClientSide() || isRemoved()) return;
        BlockPos at = blockPosition();
        if (onGround()) {
            setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
            BlockState there = level().getBlockState(at);
            boolean placeable = there.canBeReplaced() && blockState.canSurvive(level(), at);
            // Unlike the game, landing here calls no block landing hook and copies no block-entity
            // data.
            if (placeable && level().setBlock(at, blockState, 3)) {
                discard();
            } else {
                discard();
                // The game drops the item only when the entity-drops game rule allows it, but this
                // stub checks no rule.
                if (dropItem && level() instanceof ServerLevel server) spawnDrop(server);
            }
        } else if (time > 600 || (time > 100 && (at.getY() <= level().getMinY() || at.getY() > level().getMaxY()))) {
            if (dropItem && level() instanceof ServerLevel server) spawnDrop(server);
            discard();
        }
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    private void spawnDrop(ServerLevel level) {
        ItemStack stack = new ItemStack(blockState.getBlock());
        if (stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Only the block's id is saved, so any other property of the falling state comes back as
        // the default after a reload, whereas the game saves the full state.
        out.putString("Block", BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString());
        out.putInt("Time", time);
        out.putBoolean("DropItem", dropItem);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        in.getString("Block").map(Identifier::tryParse).map(BuiltInRegistries.BLOCK::getValue)
                .ifPresent(b -> blockState = ((Block) b).defaultBlockState());
        time = in.getIntOr("Time", 0);
        dropItem = in.getBooleanOr("DropItem", true);
    }
}
