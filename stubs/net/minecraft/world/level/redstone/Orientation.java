// Stand-in for Minecraft 26.3 (not the real code): the direction a neighbour update travels (callers pass null here).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {
    }
}
