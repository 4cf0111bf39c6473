// Stand-in for Minecraft 26.3 (not the real code): a small basin of water or lava sunk into solid ground.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class LakeFeature implements Feature {
    /**
     * This codec always builds a water lake and reads nothing from data, whereas Minecraft's lake
     * configuration supplies the fluid and barrier blocks.
     */
    public static final MapCodec<LakeFeature> CODEC = MapCodec.unit(LakeFeature::new);

    private final BlockState fluid;

    public LakeFeature() {
        this(Blocks.WATER.defaultBlockState());
    }

    public LakeFeature(BlockState fluid) {
        this.fluid = fluid;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        int radius = random.nextIntBetweenInclusive(2, 4);
        int depth = 3;
        BlockPos base = origin.below(depth);
        if (base.getY() - 1 <= level.getMinY()) return false;
        // The basin's bottom and sides must be solid, so the liquid stays in.
        for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            for (int dz = -radius - 1; dz <= radius + 1; dz++) {
                for (int dy = -1; dy < depth; dy++) {
                    boolean inside = dx * dx + dz * dz <= radius * radius && dy >= 0;
                    BlockState at = level.getBlockState(base.offset(dx, dy, dz));
                    if (!inside && dy < depth - 1 && !at.isSolid()) return false;
                }
            }
        }
        // The basin here is a plain cylinder, while Minecraft carves overlapping random ellipsoids
        // and also freezes surface water.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                for (int dy = 0; dy <= depth + 1; dy++) {
                    BlockPos at = base.offset(dx, dy, dz);
                    level.setBlock(at, dy < depth - 1 ? fluid : Blocks.AIR.defaultBlockState(), 2);
                }
            }
        }
        return true;
    }

    @Override
    public MapCodec<LakeFeature> codec() {
        return CODEC;
    }
}
