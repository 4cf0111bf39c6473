// Stand-in for Minecraft 26.3 (not the real code): the level view features write through while a chunk is generated.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.Fluid;

/**
 * Centred on the chunk being generated. Reads and writes reach that chunk and any neighbour the
 * level already holds; other positions read as air and refuse writes (no generation is started
 * from inside generation).
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final RandomSource random;

    public WorldGenRegion(ServerLevel level, ChunkAccess center, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.center = center;
        this.generator = generator;
        this.randomState = randomState;
        this.random = RandomSource.create(level.getSeed() ^ center.getPos().pack());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        ChunkAccess chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null || chunk.isOutsideBuildHeight(pos)) return false;
        chunk.setBlockState(pos, state, flags);
        return true;
    }

    public ChunkAccess getCenter() {
        return center;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    /** The chunk at chunk coordinates if it is the centre or already held by the level, else null. */
    private ChunkAccess chunkAt(int chunkX, int chunkZ) {
        if (chunkX == center.getPos().x() && chunkZ == center.getPos().z()) return center;
        return level.hasChunk(chunkX, chunkZ) ? level.getChunk(chunkX, chunkZ) : null;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        ChunkAccess chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        // A chunk outside the region reads as air here, where the game's region throws instead.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        ChunkAccess chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        ChunkAccess chunk = chunkAt(x >> 4, z >> 4);
        // Without a chunk this falls back to the generator's base height, where the game's region
        // would throw.
        if (chunk == null) return generator.getBaseHeight(x, z, type, this, randomState);
        return chunk.getHeight(type, x & 15, z & 15) + 1;
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        ChunkAccess chunk = chunkAt(chunkX, chunkZ);
        if (chunk == null) {
            throw new IllegalStateException("Requested chunk unavailable during world generation: " + chunkX + ", " + chunkZ);
        }
        return chunk;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkAt(chunkX, chunkZ) != null;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        ChunkAccess chunk = chunkAt(pos.getX() >> 4, pos.getZ() >> 4);
        Holder<Biome> biome = chunk == null ? null : chunk.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
        return biome != null ? biome : generator.getBiome(randomState, pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public long getSeed() {
        return level.getSeed();
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public int getSeaLevel() {
        return generator.getSeaLevel();
    }

    @Override
    public DimensionType dimensionType() {
        return level.dimensionType();
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // The game's region queues ticks in the chunk being generated; this stub schedules them
        // straight on the level.
        level.scheduleTick(pos, block, delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        level.scheduleTick(pos, fluid, delay);
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // World generation makes no sounds.
    }

    @Override
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {
        // World generation shows no level events.
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        // The game's region adds the entity to the chunk being generated; this stub adds it
        // straight to the level.
        return level.addFreshEntity(entity);
    }

    @Override
    public MinecraftServer getServer() {
        return level.getServer();
    }
}
