// Stand-in for Minecraft 26.3 (not the real code): what placement modifiers may read while positioning a feature.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

public record PlacementContext(WorldGenLevel level, ChunkGenerator generator, PlacedFeature topFeature) {
    public WorldGenLevel getLevel() {
        return level;
    }

    public ChunkGenerator generator() {
        return generator;
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return level.getHeight(type, x, z);
    }

    public int getMinY() {
        return level.getMinY();
    }
}
