// Stand-in for Minecraft 26.3 (not the real code): a 16x16x16 cube of block states and 4x4x4 biome cells.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    private BlockState[] states; // null until the first non-air block; null entries are air
    private int nonEmptyBlockCount;
    private int tickingBlockCount;
    private int tickingFluidCount;
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes = new Holder[64];

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    public BlockState getBlockState(int x, int y, int z) {
        if (states == null) return Blocks.AIR.defaultBlockState();
        BlockState s = states[index(x, y, z)];
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    /** Stores the state and returns the previous one; counts are kept up to date. */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean useLocks) {
        if (states == null) {
            if (state.isAir()) return Blocks.AIR.defaultBlockState();
            states = new BlockState[4096];
        }
        int i = index(x, y, z);
        BlockState old = states[i] == null ? Blocks.AIR.defaultBlockState() : states[i];
        states[i] = state.isAir() && state == Blocks.AIR.defaultBlockState() ? null : state;
        count(old, -1);
        count(state, 1);
        return old;
    }

    private void count(BlockState s, int d) {
        if (!s.isAir()) nonEmptyBlockCount += d;
        if (s.isRandomlyTicking()) tickingBlockCount += d;
        if (!s.getFluidState().isEmpty() && s.getFluidState().isRandomlyTicking()) tickingFluidCount += d;
    }

    public void recalcBlockCounts() {
        nonEmptyBlockCount = 0;
        tickingBlockCount = 0;
        tickingFluidCount = 0;
        if (states == null) return;
        for (BlockState s : states) {
            if (s != null) count(s, 1);
        }
    }

    public boolean hasOnlyAir() {
        return nonEmptyBlockCount == 0;
    }

    public boolean isRandomlyTicking() {
        return tickingBlockCount > 0 || tickingFluidCount > 0;
    }

    /**
     * Empty in this stub, unlike Minecraft, where acquire and release mark the block-state
     * container as held by one thread and catch use from another.
     */
    public void acquire() {
    }

    public void release() {
    }

    public Holder<Biome> getNoiseBiome(int x, int y, int z) {
        return biomes[(y << 4) | (z << 2) | x];
    }

    public void setBiome(int x, int y, int z, Holder<Biome> biome) {
        biomes[(y << 4) | (z << 2) | x] = biome;
    }
}
