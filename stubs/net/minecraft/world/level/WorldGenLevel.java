// Stand-in for Minecraft 26.3 (not the real code): the level view handed to world generation features.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
