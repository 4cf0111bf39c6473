// Stand-in for Minecraft 26.3 (not the real code): one block cell on a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Node {
    public final int x;
    public final int y;
    public final int z;
    float g;
    float f;
    Node cameFrom;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos asBlockPos() { return new BlockPos(x, y, z); }

    public Vec3 asVec3() { return new Vec3(x, y, z); }

    public float distanceTo(BlockPos pos) {
        float dx = pos.getX() - x, dy = pos.getY() - y, dz = pos.getZ() - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public float distanceManhattan(BlockPos pos) {
        return Math.abs(pos.getX() - x) + Math.abs(pos.getY() - y) + Math.abs(pos.getZ() - z);
    }

    long key() { return BlockPos.asLong(x, y, z); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node n && n.x == x && n.y == y && n.z == z;
    }

    @Override
    public int hashCode() { return Long.hashCode(key()); }

    @Override
    public String toString() { return "Node{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
