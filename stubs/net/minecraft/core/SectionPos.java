// Stand-in for Minecraft 26.3 (not the real code): 16^3 section coordinates and their packing into a long.
package net.minecraft.core;

public final class SectionPos {
    // Packing: x in the top 22 bits, z in the next 22 bits, y in the low 20 bits (two's complement each).
    private SectionPos() {
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int blockToSectionCoord(double block) {
        return (int) Math.floor(block) >> 4;
    }

    public static long asLong(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    /** The packed section holding the block position. */
    public static long asLong(BlockPos pos) {
        return asLong(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static int x(long packed) {
        return (int) (packed >> 42);
    }

    public static int y(long packed) {
        return (int) (packed << 44 >> 44);
    }

    public static int z(long packed) {
        return (int) (packed << 22 >> 42);
    }
}
