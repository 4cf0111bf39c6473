// Stand-in for Minecraft 26.3 (not the real code): a world generation feature; its configuration lives in the instance.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public interface Feature {
    /** The codec registered under BuiltInRegistries.FEATURE_TYPE that builds this feature from data. */
    MapCodec<? extends Feature> codec();

    /** Places the feature at the origin; true when something was placed. */
    boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin);
}
