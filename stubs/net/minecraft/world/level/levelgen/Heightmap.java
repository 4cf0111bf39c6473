// Stand-in for Minecraft 26.3 (not the real code): per-chunk column heights for the heightmap types.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    /** First free y above the highest matching block, per column (x + 16 z); minY when none. */
    private final int[] data = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        Arrays.fill(data, chunk.getMinY());
    }

    public int getFirstAvailable(int x, int z) {
        return data[(x & 15) + ((z & 15) << 4)];
    }

    public void setHeight(int x, int z, int firstAvailable) {
        data[(x & 15) + ((z & 15) << 4)] = firstAvailable;
    }

    /** Keeps the column right after one block changed; true when the height changed. */
    public boolean update(int x, int y, int z, BlockState state) {
        int first = getFirstAvailable(x, z);
        if (y < first - 1) return false;
        if (type.isOpaque().test(state)) {
            if (y >= first) {
                setHeight(x, z, y + 1);
                return true;
            }
            return false;
        }
        if (y == first - 1) {
            setHeight(x, z, scan(chunk, type.isOpaque(), x & 15, z & 15, y - 1));
            return true;
        }
        return false;
    }

    /** Recomputes the given types of the chunk from its blocks. */
    public static void primeHeightmaps(ChunkAccess chunk, Set<Types> types) {
        if (types.isEmpty()) return;
        int top = topOfContent(chunk);
        for (Types type : types) {
            Heightmap map = chunk.getOrCreateHeightmapUnprimed(type);
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    map.setHeight(x, z, scan(chunk, type.isOpaque(), x, z, top));
                }
            }
        }
    }

    /** The highest y inside a section that holds any block (minY - 1 when all air). */
    private static int topOfContent(ChunkAccess chunk) {
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = sections.length - 1; i >= 0; i--) {
            if (sections[i] != null && !sections[i].hasOnlyAir()) return chunk.getMinY() + i * 16 + 15;
        }
        return chunk.getMinY() - 1;
    }

    private static int scan(ChunkAccess chunk, Predicate<BlockState> opaque, int x, int z, int fromY) {
        LevelChunkSection[] sections = chunk.getSections();
        int minY = chunk.getMinY();
        for (int y = fromY; y >= minY; y--) {
            int index = (y - minY) >> 4;
            LevelChunkSection section = sections[index];
            if (section == null || section.hasOnlyAir()) {
                y = minY + index * 16; // skip to the bottom of this section
                continue;
            }
            if (opaque.test(section.getBlockState(x, y & 15, z))) return y + 1;
        }
        return minY;
    }

    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        OCEAN_FLOOR_WG,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        private static final Predicate<BlockState> NOT_AIR = state -> !state.isAir();
        private static final Predicate<BlockState> SOLID = BlockState::blocksMotion;
        private static final Predicate<BlockState> BLOCKING = state -> state.blocksMotion() || !state.getFluidState().isEmpty();
        private static final Predicate<BlockState> BLOCKING_NO_LEAVES = state -> BLOCKING.test(state) && !state.is(BlockTags.LEAVES);

        /** Which blocks count as the top of a column for this type. */
        public Predicate<BlockState> isOpaque() {
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> NOT_AIR;
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> SOLID;
                case MOTION_BLOCKING -> BLOCKING;
                case MOTION_BLOCKING_NO_LEAVES -> BLOCKING_NO_LEAVES;
            };
        }
    }
}
