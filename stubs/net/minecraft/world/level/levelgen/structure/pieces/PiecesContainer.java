// Stand-in for Minecraft 26.3 (not the real code): the finished list of a structure's pieces.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public record PiecesContainer(List<StructurePiece> pieces) {
    public PiecesContainer {
        pieces = List.copyOf(pieces);
    }

    public BoundingBox calculateBoundingBox() {
        if (pieces.isEmpty()) throw new IllegalStateException("No pieces");
        BoundingBox first = pieces.getFirst().getBoundingBox();
        BoundingBox box = new BoundingBox(first.minX(), first.minY(), first.minZ(), first.maxX(), first.maxY(), first.maxZ());
        for (StructurePiece piece : pieces) box.encapsulate(piece.getBoundingBox());
        return box;
    }
}
