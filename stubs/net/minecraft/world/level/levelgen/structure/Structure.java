// Stand-in for Minecraft 26.3 (not the real code): a kind of structure that can start in a chunk and lay out pieces.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    private final GenerationStep.Decoration step;
    private final Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawnOverrides;
    private Predicate<Holder<Biome>> biomes = biome -> true;

    protected Structure(GenerationStep.Decoration step, Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawnOverrides) {
        this.step = step;
        this.spawnOverrides = Map.copyOf(spawnOverrides);
    }

    public GenerationStep.Decoration step() {
        return step;
    }

    /** Spawn lists that replace the biome's inside this structure, per category. */
    public Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawnOverrides() {
        return spawnOverrides;
    }

    /** Limits the biomes this structure may start in (data sets it from the structure's "biomes"). */
    public Structure setBiomes(Predicate<Holder<Biome>> biomes) {
        this.biomes = biomes;
        return this;
    }

    /**
     * The generation point, if this structure may start in the context's chunk: its position must
     * lie in the world's height and in one of the structure's biomes.
     */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        Optional<GenerationStub> stub = findGenerationPoint(context);
        if (stub.isPresent()) {
            BlockPos pos = stub.get().position();
            if (context.heightAccessor().isOutsideBuildHeight(pos)
                || !biomes.test(context.chunkGenerator().getBiome(context.randomState(), pos.getX(), pos.getY(), pos.getZ()))) {
                return Optional.empty();
            }
        }
        return stub;
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /** Runs findValidGenerationPoint and builds the stub's pieces; null when nothing starts here. */
    public StructureStart generate(GenerationContext context) {
        Optional<GenerationStub> stub = findValidGenerationPoint(context);
        if (stub.isEmpty()) return null;
        StructurePiecesBuilder builder = stub.get().getPiecesBuilder();
        if (builder.isEmpty()) return null;
        return new StructureStart(this, context.chunkPos(), builder.build());
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState,
                                    StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
                                    LevelHeightAccessor heightAccessor) {
    }

    /** Where a structure starts and how its pieces are made (a layout step, or pieces already built). */
    public static final class GenerationStub {
        private final BlockPos position;
        private final Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator;

        public GenerationStub(BlockPos position, Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator) {
            this.position = position;
            this.generator = generator;
        }

        public GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
            this(position, Either.left(generator));
        }

        public BlockPos position() {
            return position;
        }

        public Either<Consumer<StructurePiecesBuilder>, StructurePiecesBuilder> generator() {
            return generator;
        }

        public StructurePiecesBuilder getPiecesBuilder() {
            return generator.map(layout -> {
                StructurePiecesBuilder builder = new StructurePiecesBuilder();
                layout.accept(builder);
                return builder;
            }, built -> built);
        }
    }
}
