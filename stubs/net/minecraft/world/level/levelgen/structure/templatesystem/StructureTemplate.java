// Stand-in for Minecraft 26.3 (not the real code): a saved block layout placed with mirror and rotation.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private final Vec3i size;
    /** Positions relative to the template's corner. */
    private final List<StructureBlockInfo> blocks;

    public StructureTemplate(Vec3i size, List<StructureBlockInfo> blocks) {
        this.size = size;
        this.blocks = List.copyOf(blocks);
    }

    public Vec3i getSize() {
        return size;
    }

    /** A relative position after mirror then rotation about the template corner. */
    public static BlockPos transform(StructurePlaceSettings settings, BlockPos pos) {
        // Minecraft's placement settings also carry a rotation pivot, which this stub lacks.
        int x = pos.getX(), z = pos.getZ();
        if (settings.getMirror() == Mirror.LEFT_RIGHT) z = -z;
        else if (settings.getMirror() == Mirror.FRONT_BACK) x = -x;
        return switch (settings.getRotation()) {
            case NONE -> new BlockPos(x, pos.getY(), z);
            case CLOCKWISE_90 -> new BlockPos(-z, pos.getY(), x);
            case CLOCKWISE_180 -> new BlockPos(-x, pos.getY(), -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, pos.getY(), -x);
        };
    }

    private static BlockState transform(StructurePlaceSettings settings, BlockState state) {
        return state.mirror(settings.getMirror()).rotate(settings.getRotation());
    }

    /** The placed blocks of one block type, in world positions and turned states. */
    public List<StructureBlockInfo> filterBlocks(BlockPos offset, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> found = new ArrayList<>();
        for (StructureBlockInfo info : blocks) {
            if (!info.state().is(block)) continue;
            found.add(new StructureBlockInfo(transform(settings, info.pos()).offset(offset), transform(settings, info.state())));
        }
        return found;
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos offset) {
        BlockPos a = transform(settings, BlockPos.ZERO);
        BlockPos b = transform(settings, new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1));
        return new BoundingBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ())
            .moved(offset.getX(), offset.getY(), offset.getZ());
    }

    /** Writes the template's blocks (inside the settings' box, if any); true when any block was written. */
    public boolean placeInWorld(WorldGenLevel level, BlockPos offset, StructurePlaceSettings settings) {
        boolean placed = false;
        for (StructureBlockInfo info : blocks) {
            BlockPos pos = transform(settings, info.pos()).offset(offset);
            if (settings.getBoundingBox() != null && !settings.getBoundingBox().isInside(pos)) continue;
            // Unlike Minecraft, no structure processors, block entities or entities are applied
            // here.
            if (level.setBlock(pos, transform(settings, info.state()), 2)) placed = true;
        }
        return placed;
    }

    /**
     * Holds only position and state, while Minecraft's block info also carries the block entity's
     * NBT.
     */
    public record StructureBlockInfo(BlockPos pos, BlockState state) {
    }
}
