// Stand-in for Minecraft 26.3 (not the real code): a plain hollow building of one block, with an air interior.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class BoxStructurePiece extends StructurePiece {
    private final BlockState wall;

    public BoxStructurePiece(BoundingBox box, BlockState wall) {
        super(box);
        this.wall = wall;
    }

    @Override
    public void postProcess(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox) {
        BoundingBox b = boundingBox;
        for (int x = b.minX(); x <= b.maxX(); x++) {
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                for (int y = b.minY(); y <= b.maxY(); y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!chunkBox.isInside(pos)) continue;
                    boolean shell = x == b.minX() || x == b.maxX() || z == b.minZ() || z == b.maxZ() || y == b.minY() || y == b.maxY();
                    level.setBlock(pos, shell ? wall : Blocks.AIR.defaultBlockState(), 2);
                }
            }
        }
    }
}
