// Stand-in for Minecraft 26.3 (not the real code): freezes top water and lays snow across the chunk of the origin.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

public class SnowAndFreezeFeature implements Feature {
    public static final MapCodec<SnowAndFreezeFeature> CODEC = MapCodec.unit(SnowAndFreezeFeature::new);

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        int baseX = origin.getX() & ~15;
        int baseZ = origin.getZ() & ~15;
        boolean changed = false;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, baseX + x, baseZ + z);
                BlockPos top = new BlockPos(baseX + x, y, baseZ + z);
                BlockPos below = top.below();
                Biome biome = level.getBiome(top).value();
                if (biome.shouldFreeze(level, below, false)) {
                    level.setBlock(below, Blocks.ICE.defaultBlockState(), 2);
                    changed = true;
                }
                if (biome.shouldSnow(level, top)) {
                    // Unlike Minecraft, this stub does not switch the block under new snow to its
                    // snowy state.
                    level.setBlock(top, Blocks.SNOW.defaultBlockState(), 2);
                    changed = true;
                }
            }
        }
        // This gives false when nothing changed, while Minecraft's version always returns true.
        return changed;
    }

    @Override
    public MapCodec<SnowAndFreezeFeature> codec() {
        return CODEC;
    }
}
