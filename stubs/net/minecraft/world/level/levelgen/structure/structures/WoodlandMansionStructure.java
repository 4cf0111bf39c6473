// Stand-in for Minecraft 26.3 (not the real code): the woodland mansion, here a plain 15x10x15 building.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

public class WoodlandMansionStructure extends Structure {
    public WoodlandMansionStructure(Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawnOverrides) {
        super(GenerationStep.Decoration.SURFACE_STRUCTURES, spawnOverrides);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMinBlockX();
        int z = context.chunkPos().getMinBlockZ();
        int y = context.chunkGenerator().getBaseHeight(x + 8, z + 8, Heightmap.Types.WORLD_SURFACE_WG,
            context.heightAccessor(), context.randomState());
        BlockPos position = new BlockPos(x, y, z);
        BoundingBox box = new BoundingBox(x, y, z, x + 15 - 1, y + 10 - 1, z + 15 - 1);
        // This stub fills one box of dark oak planks, unlike Minecraft, which builds the mansion
        // from many template pieces with a random rotation.
        return Optional.of(new GenerationStub(position, builder ->
            builder.addPiece(new BoxStructurePiece(box, Blocks.DARK_OAK_PLANKS.defaultBlockState()))));
    }
}
