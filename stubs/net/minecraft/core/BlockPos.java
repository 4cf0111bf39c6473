// Stand-in for Minecraft 26.3 (not the real code): an immutable block position (+ a mutable variant).
package net.minecraft.core;


import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    // Packing: x in the top 26 bits, z in the next 26 bits, y in the low 12 bits (two's complement each).
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static long asLong(int x, int y, int z) {
        return ((x & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((z & XZ_MASK) << Y_BITS) | (y & Y_MASK);
    }

    public static int getX(long packed) {
        return (int) (packed >> (XZ_BITS + Y_BITS));
    }

    public static int getY(long packed) {
        return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
    }

    public static int getZ(long packed) {
        return (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
    }

    public static BlockPos of(long packed) {
        return new BlockPos(getX(packed), getY(packed), getZ(packed));
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Position p) {
        return containing(p.x(), p.y(), p.z());
    }

    @Override
    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? immutable() : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offset(Vec3i v) {
        return offset(v.getX(), v.getY(), v.getZ());
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos above(int n) {
        return relative(Direction.UP, n);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos below(int n) {
        return relative(Direction.DOWN, n);
    }

    public BlockPos north() {
        return relative(Direction.NORTH);
    }

    public BlockPos north(int n) {
        return relative(Direction.NORTH, n);
    }

    public BlockPos south() {
        return relative(Direction.SOUTH);
    }

    public BlockPos south(int n) {
        return relative(Direction.SOUTH, n);
    }

    public BlockPos west() {
        return relative(Direction.WEST);
    }

    public BlockPos west(int n) {
        return relative(Direction.WEST, n);
    }

    public BlockPos east() {
        return relative(Direction.EAST);
    }

    public BlockPos east(int n) {
        return relative(Direction.EAST, n);
    }

    public BlockPos relative(Direction d) {
        return new BlockPos(getX() + d.getStepX(), getY() + d.getStepY(), getZ() + d.getStepZ());
    }

    public BlockPos relative(Direction d, int n) {
        return new BlockPos(getX() + d.getStepX() * n, getY() + d.getStepY() * n, getZ() + d.getStepZ() * n);
    }

    public BlockPos immutable() {
        return this;
    }

    /** Every position in the box between the two corners (inclusive); the same mutable cursor is returned each step. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        int sx = x1 - x0 + 1, sy = y1 - y0 + 1, sz = z1 - z0 + 1;
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                int ix = (int) (index % sx);
                int iy = (int) ((index / sx) % sy);
                int iz = (int) (index / ((long) sx * sy));
                index++;
                return cursor.set(x0 + ix, y0 + iy, z0 + iz);
            }
        };
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        @Override
        public BlockPos offset(int dx, int dy, int dz) {
            return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
