// Stand-in for Minecraft 26.3 (not the real code): one choice of a template pool.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class StructurePoolElement {
    public abstract BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos position, Rotation rotation);

    /** Writes the element's blocks inside chunkBox; false when it cannot be placed. */
    public abstract boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position, Rotation rotation,
                                  BoundingBox chunkBox, RandomSource random);
}
