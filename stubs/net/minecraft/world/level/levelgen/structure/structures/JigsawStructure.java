// Stand-in for Minecraft 26.3 (not the real code): a structure laid out from a start template pool (start piece only here).
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public class JigsawStructure extends Structure {
    private final Holder<StructureTemplatePool> startPool;

    public JigsawStructure(Holder<StructureTemplatePool> startPool, GenerationStep.Decoration step,
                           Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawnOverrides) {
        super(step, spawnOverrides);
        this.startPool = startPool;
    }

    public Holder<StructureTemplatePool> getStartPool() {
        return startPool;
    }

    /** One element of the start pool, turned at random, set on the surface at the chunk's corner. */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        RandomSource random = RandomSource.create(context.seed() ^ context.chunkPos().pack() * 0x2545F4914F6CDD1DL);
        StructurePoolElement element = startPool.value().getRandomTemplate(random);
        Rotation rotation = Rotation.values()[random.nextInt(Rotation.values().length)];
        int x = context.chunkPos().getMinBlockX();
        int z = context.chunkPos().getMinBlockZ();
        // The y here is the generator's surface height at the chunk's centre. Minecraft's jigsaw
        // structure instead samples a configured start height, and adds a heightmap height to it
        // only when its heightmap projection is set.
        int y = context.chunkGenerator().getBaseHeight(x + 8, z + 8, Heightmap.Types.WORLD_SURFACE_WG,
            context.heightAccessor(), context.randomState());
        BlockPos position = new BlockPos(x, y, z);
        return Optional.of(new GenerationStub(position, builder ->
            builder.addPiece(new PoolElementStructurePiece(context.structureTemplateManager(), element, position, rotation))));
    }
}
