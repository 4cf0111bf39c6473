// Stand-in for Minecraft 26.3 (not the real code): a piece that places one template-pool element.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class PoolElementStructurePiece extends StructurePiece {
    private final StructureTemplateManager templates;
    private final StructurePoolElement element;
    private final BlockPos position;
    private final Rotation rotation;

    public PoolElementStructurePiece(StructureTemplateManager templates, StructurePoolElement element, BlockPos position, Rotation rotation) {
        super(element.getBoundingBox(templates, position, rotation));
        this.templates = templates;
        this.element = element;
        this.position = position;
        this.rotation = rotation;
    }

    public StructurePoolElement getElement() {
        return element;
    }

    public BlockPos getPosition() {
        return position;
    }

    public Rotation getRotation() {
        return rotation;
    }

    @Override
    public void postProcess(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox) {
        // The generator argument is not passed on to the element here, unlike Minecraft, where the
        // pool element's place also receives the chunk generator.
        element.place(templates, level, position, rotation, chunkBox, random);
    }
}
