// Stand-in for Minecraft 26.3 (not the real code): a plain straight-trunk tree with a rounded leaf crown.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class TreeFeature implements Feature {
    /**
     * This codec reads no fields and each decode yields the default oak tree with heights 4 to 6,
     * unlike Minecraft's tree feature, which is built from a TreeConfiguration with trunk and
     * foliage placers.
     */
    public static final MapCodec<TreeFeature> CODEC = MapCodec.unit(TreeFeature::new);

    private final BlockState trunk;
    private final BlockState leaves;
    private final int minHeight;
    private final int maxHeight;

    public TreeFeature() {
        this(Blocks.OAK_LOG.defaultBlockState(), Blocks.OAK_LEAVES.defaultBlockState(), 4, 6);
    }

    public TreeFeature(BlockState trunk, BlockState leaves, int minHeight, int maxHeight) {
        this.trunk = trunk;
        this.leaves = leaves;
        this.minHeight = minHeight;
        this.maxHeight = Math.max(minHeight, maxHeight);
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        int height = random.nextIntBetweenInclusive(minHeight, maxHeight);
        if (origin.getY() <= level.getMinY() || origin.getY() + height + 2 > level.getMaxY()) return false;
        BlockState ground = level.getBlockState(origin.below());
        if (!ground.is(BlockTags.DIRT)) return false;
        // The trunk and the crown need free space (air or replaceable plants, or leaves).
        for (int y = 0; y <= height + 1; y++) {
            int r = y < height - 2 ? 0 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockState at = level.getBlockState(origin.offset(dx, y, dz));
                    if (!at.isAir() && !at.is(BlockTags.LEAVES) && !(at.canBeReplaced() && at.getFluidState().isEmpty())) {
                        return false;
                    }
                }
            }
        }
        level.setBlock(origin.below(), Blocks.DIRT.defaultBlockState(), 19);
        for (int y = 0; y < height; y++) level.setBlock(origin.above(y), trunk, 19);
        // Crown: radius 2 on the two layers below the top, radius 1 on the top two, corners trimmed at random.
        for (int y = height - 2; y <= height + 1; y++) {
            int r = y < height ? 2 : 1;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) == r && Math.abs(dz) == r && (y == height + 1 || random.nextInt(2) == 0)) continue;
                    BlockPos at = origin.offset(dx, y, dz);
                    if (!level.getBlockState(at).isAir()) continue;
                    int distance = Math.max(1, Math.min(6, Math.abs(dx) + Math.abs(dz) + Math.max(0, y - (height - 1))));
                    BlockState leaf = leaves.hasProperty(LeavesBlock.DISTANCE) ? leaves.setValue(LeavesBlock.DISTANCE, distance) : leaves;
                    level.setBlock(at, leaf, 19);
                }
            }
        }
        return true;
    }

    @Override
    public MapCodec<TreeFeature> codec() {
        return CODEC;
    }
}
