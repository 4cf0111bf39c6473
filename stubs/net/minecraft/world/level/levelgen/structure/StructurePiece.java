// Stand-in for Minecraft 26.3 (not the real code): one placed part of a structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public abstract class StructurePiece {
    protected BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** Writes the part of this piece that lies inside chunkBox. */
    public abstract void postProcess(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox);
}
