// Stand-in for Minecraft 26.3 (not the real code): a point with double coordinates (Vec3 implements it).
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
