// Stand-in for Minecraft 26.3 (not the real code): a kind of block entity with its factory and the blocks it may sit in.
package net.minecraft.world.level.block.entity;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> implements FabricBlockEntityType<T> {
    /** Builds a block entity of this type at a position. */
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = new HashSet<>(validBlocks);
    }

    public T create(BlockPos pos, BlockState state) {
        return isValid(state) ? factory.create(pos, state) : null;
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    public Set<Block> getValidBlocks() {
        return Set.copyOf(validBlocks);
    }

    @Override
    public void addValidBlock(Block block) {
        validBlocks.add(block);
    }
}
