// Stand-in for Minecraft 26.3 (not the real code): 16^3 section coordinates and their packing into a long.
package net.minecraft.core;

public final class SectionPos extends Vec3i {
    // Packing: x in the top 22 bits, z in the next 22 bits, y in the low 20 bits.
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }

    public static SectionPos of(BlockPos pos) {
        return new SectionPos(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static SectionPos of(long packed) {
        return new SectionPos(x(packed), y(packed), z(packed));
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }

    public static int blockToSectionCoord(double block) {
        return (int) Math.floor(block) >> 4;
    }

    public static int sectionRelative(int block) {
        return block & 15;
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public static int sectionToBlockCoord(int section, int offset) {
        return (section << 4) + offset;
    }

    public static long asLong(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    public static long asLong(BlockPos pos) {
        return asLong(blockToSectionCoord(pos.getX()), blockToSectionCoord(pos.getY()), blockToSectionCoord(pos.getZ()));
    }

    public static long blockToSection(long packedBlockPos) {
        return asLong(blockToSectionCoord(BlockPos.getX(packedBlockPos)), blockToSectionCoord(BlockPos.getY(packedBlockPos)),
                blockToSectionCoord(BlockPos.getZ(packedBlockPos)));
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

    public int x() {
        return getX();
    }

    public int y() {
        return getY();
    }

    public int z() {
        return getZ();
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public int minBlockX() {
        return getX() << 4;
    }

    public int minBlockY() {
        return getY() << 4;
    }

    public int minBlockZ() {
        return getZ() << 4;
    }

    public BlockPos origin() {
        return new BlockPos(minBlockX(), minBlockY(), minBlockZ());
    }
}
