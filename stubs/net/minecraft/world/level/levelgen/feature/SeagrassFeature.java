// Stand-in for Minecraft 26.3 (not the real code): seagrass, or a kelp column, on the floor under water.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

public class SeagrassFeature implements Feature {
    /**
     * This codec always builds the seagrass form, so the kelp flag never comes from data.
     */
    public static final MapCodec<SeagrassFeature> CODEC = MapCodec.unit(() -> new SeagrassFeature(false));

    private final boolean kelp;

    /** kelp: a kelp column up to 10 high instead of one seagrass. */
    public SeagrassFeature(boolean kelp) {
        this.kelp = kelp;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        BlockPos floor = new BlockPos(origin.getX(), level.getHeight(Heightmap.Types.OCEAN_FLOOR, origin.getX(), origin.getZ()), origin.getZ());
        if (!level.getBlockState(floor).is(Blocks.WATER) || !level.getBlockState(floor.below()).isSolid()) return false;
        // Only short seagrass is placed, whereas Minecraft's seagrass feature places tall seagrass
        // with a configured probability and leaves kelp to a separate feature.
        if (!kelp) return level.setBlock(floor, Blocks.SEAGRASS.defaultBlockState(), 2);
        int height = 1 + random.nextInt(10);
        int placed = 0;
        for (int i = 0; i < height; i++) {
            BlockPos at = floor.above(i);
            if (!level.getBlockState(at).is(Blocks.WATER) || !level.getBlockState(at.above()).is(Blocks.WATER)) break;
            boolean top = i == height - 1 || !level.getBlockState(at.above(2)).is(Blocks.WATER);
            if (level.setBlock(at, (top ? Blocks.KELP : Blocks.KELP_PLANT).defaultBlockState(), 2)) placed++;
            if (top) break;
        }
        return placed > 0;
    }

    @Override
    public MapCodec<SeagrassFeature> codec() {
        return CODEC;
    }
}
