// Stand-in for Minecraft 26.3 (not the real code): a generated structure's pieces, placed chunk by chunk.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;

public final class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, PiecesContainer pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public List<StructurePiece> getPieces() {
        return pieces.pieces();
    }

    public BoundingBox getBoundingBox() {
        // The box is recomputed on each call here, while Minecraft's StructureStart caches it
        // after the first calculation.
        return pieces.calculateBoundingBox();
    }

    /** Places every piece part that falls inside the chunk column. */
    public void placeInChunk(WorldGenLevel level, ChunkGenerator generator, RandomSource random, ChunkPos chunk) {
        BoundingBox chunkBox = new BoundingBox(chunk.getMinBlockX(), level.getMinY(), chunk.getMinBlockZ(),
            chunk.getMaxBlockX(), level.getMaxY(), chunk.getMaxBlockZ());
        for (StructurePiece piece : pieces.pieces()) {
            if (piece.getBoundingBox().intersects(chunkBox)) piece.postProcess(level, generator, random, chunkBox);
        }
    }
}
