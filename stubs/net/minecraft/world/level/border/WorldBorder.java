// Stand-in for Minecraft 26.3 (not the real code): the square world border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7D;

    public double getCenterX() { return centerX; }

    public double getCenterZ() { return centerZ; }

    public double getSize() { return size; }

    public void setCenter(double x, double z) {
        // Only the fields change in this stub, while Minecraft's WorldBorder also tells its
        // border-change listeners about a new centre or size.
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getMinX() { return centerX - size / 2.0D; }

    public double getMaxX() { return centerX + size / 2.0D; }

    public double getMinZ() { return centerZ - size / 2.0D; }

    public double getMaxZ() { return centerZ + size / 2.0D; }

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX(), pos.getZ(), pos.getX() + 1, pos.getZ() + 1);
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(double x0, double z0, double x1, double z1) {
        return x1 > getMinX() && x0 < getMaxX() && z1 > getMinZ() && z0 < getMaxZ();
    }
}
