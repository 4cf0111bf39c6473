// Stand-in for Minecraft 26.3 (not the real code): collects pieces while a structure is laid out.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void addPiece(StructurePiece piece) {
        pieces.add(piece);
    }

    public boolean isEmpty() {
        return pieces.isEmpty();
    }

    public PiecesContainer build() {
        return new PiecesContainer(pieces);
    }
}
