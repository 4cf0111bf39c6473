// Stand-in for Minecraft 26.3 (not the real code): makes a dimension's chunks (biomes, terrain, decoration).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenData;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;
    private RandomState resolverState;
    private BiomeResolver resolver;
    private final Map<String, Optional<StructureStart>> structureStarts = new HashMap<>();

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    /**
     * Places the features of the biomes present in the chunk, step by step, through a
     * WorldGenRegion (so the feature and region hooks see world generation).
     */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        ChunkPos pos = chunk.getPos();
        // Biomes are read from only the 16 columns of this chunk at sea level, while Minecraft
        // gathers every biome in every section of this chunk and its eight neighbours.
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        int sample = Math.max(chunk.getMinY(), Math.min(chunk.getMaxY(), getSeaLevel())) >> 2;
        for (int qz = 0; qz < 4; qz++) {
            for (int qx = 0; qx < 4; qx++) {
                Holder<Biome> biome = chunk.getNoiseBiome((pos.getMinBlockX() >> 2) + qx, sample, (pos.getMinBlockZ() >> 2) + qz);
                if (biome != null) biomes.add(biome);
            }
        }
        BlockPos origin = new BlockPos(pos.getMinBlockX(), chunk.getMinY(), pos.getMinBlockZ());
        long seed = level.getSeed();
        // All seeds come from decorationSeed below rather than from Minecraft's decoration and
        // feature seeds, so random draws do not match Minecraft's for the same world seed.
        RandomSource random = RandomSource.create(0L);
        int steps = GenerationStep.Decoration.values().length;
        for (int step = 0; step < steps; step++) {
            if (structures.shouldGenerateStructures() && level instanceof WorldGenRegion region) {
                random.setSeed(decorationSeed(seed, pos, step, -1));
                placeStructures(region, pos, GenerationStep.Decoration.values()[step], random);
            }
            // Features run in the order first met across the biomes, not in Minecraft's global
            // per-step feature order.
            List<PlacedFeature> features = new ArrayList<>();
            for (Holder<Biome> biome : biomes) {
                List<List<Holder<PlacedFeature>>> lists = biome.value().getGenerationSettings().features();
                if (step >= lists.size()) continue;
                for (Holder<PlacedFeature> feature : lists.get(step)) {
                    if (!features.contains(feature.value())) features.add(feature.value());
                }
            }
            for (int index = 0; index < features.size(); index++) {
                random.setSeed(decorationSeed(seed, pos, step, index));
                features.get(index).placeWithBiomeCheck(level, this, random, origin);
            }
        }
    }

    /**
     * Places the parts inside this chunk of every structure start (from the data's structure sets)
     * within 8 chunks whose step is this one. Starts are made once per generator and kept.
     */
    private void placeStructures(WorldGenRegion region, ChunkPos pos, GenerationStep.Decoration step, RandomSource random) {
        // Minecraft reads structure starts stored on chunks at the structure-starts stage; here
        // they are made on demand and cached only in this generator.
        WorldgenData data = WorldgenData.current();
        for (Map.Entry<ResourceKey<StructureSet>, StructureSet> entry : data.structureSets().entrySet()) {
            StructureSet set = entry.getValue();
            int spacing = Math.max(1, set.spacing());
            for (int cellX = Math.floorDiv(pos.x() - 8, spacing); cellX <= Math.floorDiv(pos.x() + 8, spacing); cellX++) {
                for (int cellZ = Math.floorDiv(pos.z() - 8, spacing); cellZ <= Math.floorDiv(pos.z() + 8, spacing); cellZ++) {
                    ChunkPos start = set.startChunk(region.getSeed(), cellX * spacing, cellZ * spacing);
                    if (Math.abs(start.x() - pos.x()) > 8 || Math.abs(start.z() - pos.z()) > 8) continue;
                    Optional<StructureStart> made = structureStart(region, entry.getKey(), set, start);
                    if (made.isPresent() && made.get().getStructure().step() == step) {
                        made.get().placeInChunk(region, this, random, pos);
                    }
                }
            }
        }
    }

    private synchronized Optional<StructureStart> structureStart(WorldGenRegion region, ResourceKey<StructureSet> key, StructureSet set, ChunkPos start) {
        String id = key.identifier() + "@" + start.x() + "," + start.z();
        Optional<StructureStart> made = structureStarts.get(id);
        if (made == null) {
            StructureStart result = null;
            if (!set.structures().isEmpty()) {
                // Picked by a fixed hash of the start chunk, unlike Minecraft, which picks by
                // weight with a seeded random and tries another when one cannot generate.
                Holder<Structure> structure = set.structures().get(Math.floorMod(start.x() * 31 + start.z(), set.structures().size()));
                result = structure.value().generate(new Structure.GenerationContext(this, region.randomState(),
                    WorldgenData.current().templates(), region.getSeed(), start, region));
            }
            made = Optional.ofNullable(result);
            structureStarts.put(id, made);
        }
        return made;
    }

    /** The structure starts made so far by this generator. */
    public synchronized List<StructureStart> knownStructureStarts() {
        List<StructureStart> list = new ArrayList<>();
        for (Optional<StructureStart> start : structureStarts.values()) start.ifPresent(list::add);
        return list;
    }

    private static long decorationSeed(long seed, ChunkPos pos, int step, int index) {
        long h = seed ^ (pos.x() * 341873128712L) ^ (pos.z() * 132897987541L);
        return h * 31L + step * 10000L + index;
    }

    /** Fills the chunk's terrain; the noise generator's own form carries the hooks. */
    public abstract CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender, RandomState random,
            StructureManager structures, BiomeManager biomes, WorldGenRegion region, Set<Holder<Biome>> requestedBiomes);

    /** The noises of this generator for a world seed (RandomState.seed() is that seed). */
    public abstract RandomState createRandomState(long seed);

    public abstract ChunkPos getOrigin(RandomState random);

    public abstract int getGenDepth();

    public abstract int getMinY();

    public abstract int getSeaLevel();

    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);

    public abstract NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random);

    public int getFirstFreeHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return getBaseHeight(x, z, type, level, random);
    }

    /** One cached resolver per RandomState (the watershed source must be bound by getOrigin first). */
    public BiomeResolver biomeResolver(RandomState random) {
        if (resolver == null || resolverState != random) {
            resolver = biomeSource.createResolver(random.sampler());
            resolverState = random;
        }
        return resolver;
    }

    public Holder<Biome> getBiome(RandomState random, int blockX, int blockY, int blockZ) {
        return biomeResolver(random).getNoiseBiome(blockX >> 2, blockY >> 2, blockZ >> 2);
    }

    /** Stores the biome of every 4x4x4 cell of the chunk. */
    public void createBiomes(ChunkAccess chunk, RandomState random) {
        // Runs at once and returns nothing, while Minecraft's createBiomes returns a future.
        BiomeResolver biomes = biomeResolver(random);
        int minQx = chunk.getPos().getMinBlockX() >> 2;
        int minQz = chunk.getPos().getMinBlockZ() >> 2;
        int minQy = chunk.getMinY() >> 2;
        int quartsHigh = chunk.getHeight() >> 2;
        for (int qz = 0; qz < 4; qz++) {
            for (int qx = 0; qx < 4; qx++) {
                for (int qy = 0; qy < quartsHigh; qy++) {
                    Holder<Biome> biome = biomes.getNoiseBiome(minQx + qx, minQy + qy, minQz + qz);
                    chunk.setNoiseBiome(minQx + qx, minQy + qy, minQz + qz, biome);
                }
            }
        }
    }

    /**
     * The whole stand-in pipeline for one chunk, as the server calls it: biomes, terrain through
     * buildTerrain (whose returned future is used), heightmaps, then biome decoration through a
     * WorldGenRegion centred on the chunk.
     */
    public void generate(ServerLevel level, ChunkAccess chunk, RandomState random, StructureManager structures) {
        createBiomes(chunk, random);
        chunk.setPersistedStatus(ChunkStatus.BIOMES);
        WorldGenRegion region = new WorldGenRegion(level, chunk, this, random);
        ChunkAccess built = buildTerrain(chunk, Blender.empty(), random, structures, new BiomeManager(biomeResolver(random)),
            region, Set.copyOf(biomeSource.possibleBiomes())).join();
        if (built != chunk) throw new IllegalStateException("Terrain was built into another chunk");
        chunk.setPersistedStatus(ChunkStatus.NOISE);
        Heightmap.primeHeightmaps(chunk, EnumSet.allOf(Heightmap.Types.class));
        // No surface or carver stage runs between noise and features, unlike Minecraft's pipeline,
        // which calls buildSurface and applyCarvers there.
        applyBiomeDecoration(region, chunk, structures);
        Heightmap.primeHeightmaps(chunk, EnumSet.allOf(Heightmap.Types.class));
        chunk.setPersistedStatus(ChunkStatus.FEATURES);
    }
}
