// Stand-in for Minecraft 26.3 (not the real code): a chunk that belongs to a Level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private boolean loaded;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Stores the state and keeps the block entity in step with it; returns the old state or null. */
    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        // Here flags is ignored and no block callbacks or light updates run, unlike Minecraft's
        // LevelChunk.
        BlockState old = super.setBlockState(pos, state, flags);
        if (old == null) return null;
        BlockPos at = pos.immutable();
        if (old.getBlock() != state.getBlock() || !state.hasBlockEntity()) {
            BlockEntity previous = blockEntities.get(at);
            if (previous != null && (!state.hasBlockEntity() || old.getBlock() != state.getBlock())) {
                previous.setRemoved();
                blockEntities.remove(at);
            }
        }
        if (state.hasBlockEntity() && !blockEntities.containsKey(at) && state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(at, state);
            if (be != null) {
                be.setLevel(level);
                blockEntities.put(at, be);
            }
        }
        return old;
    }

    @Override
    public void setBlockEntity(BlockEntity blockEntity) {
        // Stored without checking that the block here has a block entity; Minecraft's LevelChunk
        // skips it then.
        blockEntity.setLevel(level);
        super.setBlockEntity(blockEntity);
    }
}
