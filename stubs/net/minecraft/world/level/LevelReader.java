// Stand-in for Minecraft 26.3 (not the real code): read access to a level's chunks, heights, biomes and light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** The chunk at chunk coordinates, loaded or generated as needed. */
    ChunkAccess getChunk(int chunkX, int chunkZ);

    boolean hasChunk(int chunkX, int chunkZ);

    Holder<Biome> getBiome(BlockPos pos);

    int getSeaLevel();

    DimensionType dimensionType();

    boolean isClientSide();

    RegistryAccess registryAccess();

    default ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean hasChunkAt(int x, int z) {
        return hasChunk(x >> 4, z >> 4);
    }

    default boolean hasChunksAt(BlockPos from, BlockPos to) {
        return hasChunksAt(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
    }

    default boolean hasChunksAt(int x0, int y0, int z0, int x1, int y1, int z1) {
        if (y1 < getMinY() || y0 > getMaxY()) return false;
        for (int cx = Math.min(x0, x1) >> 4; cx <= Math.max(x0, x1) >> 4; cx++) {
            for (int cz = Math.min(z0, z1) >> 4; cz <= Math.max(z0, z1) >> 4; cz++) {
                if (!hasChunk(cx, cz)) return false;
            }
        }
        return true;
    }

    /** First free y above the highest block matching the heightmap type at this column. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    default boolean canSeeSky(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return pos.getY() > getMaxY();
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    default boolean isWaterAt(BlockPos pos) {
        return getFluidState(pos).is(FluidTags.WATER);
    }

    /**
     * Plain light model. Sky: 15 where no block but leaves is above, else 15 minus the horizontal distance
     * to the nearest column within 7 blocks that is open at this height. Block: the strongest emitter
     * within 7 blocks, less its distance.
     */
    default int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            if (!dimensionType().hasSkyLight()) return 0;
            Heightmap.Types open = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
            if (isOutsideBuildHeight(pos) || pos.getY() >= getHeight(open, pos.getX(), pos.getZ())) return 15;
            // Sky light below the open height falls off by horizontal distance alone here, with
            // nothing in between checked, whereas Minecraft's light engine spreads it only through
            // cells that let light pass.
            int sky = 0;
            for (int dx = -7; dx <= 7; dx++) {
                for (int dz = -7; dz <= 7; dz++) {
                    int d = Math.abs(dx) + Math.abs(dz);
                    if (d == 0 || 15 - d <= sky) continue;
                    int x = pos.getX() + dx, z = pos.getZ() + dz;
                    if (hasChunkAt(x, z) && pos.getY() >= getHeight(open, x, z)) sky = 15 - d;
                }
            }
            return sky;
        }
        // Block light in this stub falls off by Manhattan distance only, so opaque blocks between
        // an emitter and pos do not stop it as they do in Minecraft.
        int best = 0;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dx = -7; dx <= 7; dx++) {
            for (int dy = -7; dy <= 7; dy++) {
                for (int dz = -7; dz <= 7; dz++) {
                    int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (d > 14 || 15 - d <= best) continue;
                    at.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (isOutsideBuildHeight(at) || !hasChunkAt(at)) continue;
                    int e = getBlockState(at).getLightEmission() - d;
                    if (e > best) best = e;
                }
            }
        }
        return best;
    }

    default int getSkyDarken() {
        // Fixed at 0 in this stub, so time of day and weather never dim sky light in
        // getMaxLocalRawBrightness; in Minecraft the level's sky darkening follows them.
        return 0;
    }

    default int getMaxLocalRawBrightness(BlockPos pos) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - getSkyDarken(), getBrightness(LightLayer.BLOCK, pos));
    }
}
