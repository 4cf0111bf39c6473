// Stand-in for Minecraft 26.3 (not the real code): the noise generator, filling the final density with a plain fixed surface.
package net.minecraft.world.level.levelgen;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    public Holder<NoiseGeneratorSettings> generatorSettings() {
        return settings;
    }

    @Override
    public CompletableFuture<ChunkAccess> buildTerrain(ChunkAccess chunk, Blender blender, RandomState random,
            StructureManager structures, BiomeManager biomes, WorldGenRegion region, Set<Holder<Biome>> requestedBiomes) {
        // All of the blender, structures, biome manager, region and requested biomes are ignored
        // here, and the fill finishes on the calling thread; vanilla runs its noise fill on a
        // background executor and blends it with older chunks.
        return CompletableFuture.completedFuture(fillFromNoise(chunk, random));
    }

    @Override
    public ChunkPos getOrigin(RandomState random) {
        // Nearest chunk (in growing square rings up to 64 chunks) whose centre is dry land.
        int sea = getSeaLevel();
        for (int ring = 0; ring <= 64; ring++) {
            for (int dz = -ring; dz <= ring; dz++) {
                for (int dx = -ring; dx <= ring; dx++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue;
                    int x = (dx << 4) + 8, z = (dz << 4) + 8;
                    if (random.surfaceHeight(x, z) >= sea) return new ChunkPos(dx, dz);
                }
            }
        }
        return new ChunkPos(0, 0);
    }

    @Override
    public int getGenDepth() {
        return settings.value().height();
    }

    @Override
    public int getMinY() {
        return settings.value().minY();
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        NoiseGeneratorSettings s = settings.value();
        int top = random.surfaceHeight(x, z) + 1;
        if (!s.defaultFluid().isAir() && type.isOpaque().test(s.defaultFluid())) top = Math.max(top, s.seaLevel());
        return Math.max(level.getMinY(), Math.min(level.getMinY() + level.getHeight(), top));
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor level, RandomState random) {
        BlockState[] states = new BlockState[level.getHeight()];
        DensityFunction.Column density = settings.value().finalDensity().column(x, z, random);
        int surface = random.surfaceHeight(density);
        for (int i = 0; i < states.length; i++) {
            states[i] = blockAt(level.getMinY() + i, surface, density);
        }
        return new NoiseColumn(level.getMinY(), states);
    }

    @Override
    public RandomState createRandomState(long seed) {
        return RandomState.create(settings.value(), seed);
    }

    @Override
    public int getSeaLevel() {
        return settings.value().seaLevel();
    }

    /**
     * Writes the final density into the chunk's sections within the settings' height range, primes
     * the worldgen heightmaps and returns the chunk.
     */
    public ChunkAccess fillFromNoise(ChunkAccess chunk, RandomState random) {
        NoiseGeneratorSettings s = settings.value();
        int minY = Math.max(chunk.getMinY(), s.minY());
        int maxY = Math.min(chunk.getMaxY(), s.minY() + s.height() - 1);
        LevelChunkSection[] sections = chunk.getSections();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                DensityFunction.Column density = s.finalDensity().column(baseX + x, baseZ + z, random);
                int surface = random.surfaceHeight(density);
                int top = Math.min(maxY, s.defaultFluid().isAir() ? surface : Math.max(surface, getSeaLevel() - 1));
                for (int y = minY; y <= top; y++) {
                    BlockState state = blockAt(y, surface, density);
                    if (!state.isAir()) sections[(y - chunk.getMinY()) >> 4].setBlockState(x, y & 15, z, state, false);
                }
            }
        }
        Heightmap.primeHeightmaps(chunk, EnumSet.of(Heightmap.Types.WORLD_SURFACE_WG, Heightmap.Types.OCEAN_FLOOR_WG));
        return chunk;
    }

    /**
     * The stand-in's fixed surface: bedrock at the bottom of the range and at its top where solid,
     * grass, dirt, sand or gravel over stone (deepslate below 0) where the default block is stone;
     * the default fluid below sea level where not solid.
     */
    private BlockState blockAt(int y, int surface, DensityFunction.Column density) {
        NoiseGeneratorSettings s = settings.value();
        boolean solid = density.at(y) > 0;
        if (y < s.minY() || y >= s.minY() + s.height()) return Blocks.AIR.defaultBlockState();
        // Vanilla lays its bedrock floor, and the nether roof, as a random gradient about five
        // blocks thick through surface rules; here each is one flat layer, and the roof appears
        // only where the density is solid.
        if (y == s.minY() || solid && y == s.minY() + s.height() - 1) return Blocks.BEDROCK.defaultBlockState();
        boolean overworldLike = s.defaultBlock().is(Blocks.STONE);
        if (solid) {
            if (!overworldLike) return s.defaultBlock();
            if (y == surface) {
                return surface >= s.seaLevel() - 1 ? (surface <= s.seaLevel() + 1 ? Blocks.SAND.defaultBlockState()
                    : Blocks.GRASS_BLOCK.defaultBlockState()) : Blocks.GRAVEL.defaultBlockState();
            }
            if (y > surface - 4) return surface >= s.seaLevel() - 1 && surface <= s.seaLevel() + 1
                ? Blocks.SAND.defaultBlockState() : Blocks.DIRT.defaultBlockState();
            // Vanilla fades stone into deepslate at random between y 0 and 8; here the switch is
            // sharp at y 0 and happens in any dimension whose default block is stone.
            return y < 0 ? Blocks.DEEPSLATE.defaultBlockState() : s.defaultBlock();
        }
        if (y < s.seaLevel()) return s.defaultFluid();
        return Blocks.AIR.defaultBlockState();
    }
}
