// Stand-in for Minecraft 26.3 (not the real code): a bamboo stalk on dirt-tagged ground.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class BambooFeature implements Feature {
    public static final MapCodec<BambooFeature> CODEC = MapCodec.unit(BambooFeature::new);

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        if (!level.getBlockState(origin).isAir() || !level.getBlockState(origin.below()).is(BlockTags.DIRT)) return false;
        int height = random.nextIntBetweenInclusive(5, 12);
        int placed = 0;
        for (int y = 0; y < height && origin.getY() + y <= level.getMaxY(); y++) {
            BlockPos at = origin.above(y);
            if (!level.getBlockState(at).isAir()) break;
            // Each segment gets the default bamboo state, with no leaf states on top and no podzol
            // around the base, both of which Minecraft's bamboo feature adds.
            level.setBlock(at, Blocks.BAMBOO.defaultBlockState(), 2);
            placed++;
        }
        return placed > 0;
    }

    @Override
    public MapCodec<BambooFeature> codec() {
        return CODEC;
    }
}
