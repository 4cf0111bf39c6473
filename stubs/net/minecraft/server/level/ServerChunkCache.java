// Stand-in for Minecraft 26.3 (not the real code): a server level's chunks, generated on demand and kept in memory.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Chunks are generated whole (ChunkGenerator.generate: biomes, buildTerrain, decoration) the first time
 * they are asked for, then become FULL and loaded, and ServerChunkEvents.CHUNK_LOAD fires. Nothing is
 * written to disk; a restart regenerates them from the seed.
 */
public class ServerChunkCache extends ChunkSource {
    /** Chunk radius kept loaded around each player. */
    public static int playerLoadRadius = 2;

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final ChunkPos origin;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Set<Long> generating = new HashSet<>();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
        this.randomState = generator instanceof NoiseBasedChunkGenerator noise
                ? RandomState.create(noise.generatorSettings().value(), level.getSeed())
                : RandomState.create(null, level.getSeed());
        // Asked at every load: the generator binds its biome source here before any biome lookup.
        this.origin = generator.getOrigin(randomState);
    }

    /** Map key: the packed position times an odd constant, so that Long.hashCode spreads neighbouring chunks. */
    private static long key(int chunkX, int chunkZ) {
        return ChunkPos.pack(chunkX, chunkZ) * 0x9E3779B97F4A7C15L;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    /** The chunk the generator named as the world's origin when this level was loaded. */
    public ChunkPos getOrigin() {
        return origin;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        LevelChunk c = chunks.get(key(chunkX, chunkZ));
        return c != null && c.isLoaded() ? c : null;
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        long key = key(chunkX, chunkZ);
        LevelChunk c = chunks.get(key);
        if (c != null && (c.getPersistedStatus().isOrAfter(status) || generating.contains(key))) return c;
        if (!load) return null;
        if (c == null) {
            c = new LevelChunk(level, new ChunkPos(chunkX, chunkZ));
            chunks.put(key, c);
        }
        generating.add(key);
        try {
            generator.generate(level, c, randomState, level.structureManager());
        } finally {
            generating.remove(key);
        }
        c.setPersistedStatus(ChunkStatus.FULL);
        c.setLoaded(true);
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, c, true);
        return c;
    }

    @Override
    public int getLoadedChunksCount() {
        return chunks.size();
    }

    public List<LevelChunk> loadedChunks() {
        List<LevelChunk> out = new ArrayList<>();
        for (LevelChunk c : chunks.values()) if (c.isLoaded()) out.add(c);
        return out;
    }

    /** Loaded chunks within the simulation distance of a player. */
    public List<LevelChunk> simulatedChunks() {
        List<LevelChunk> out = new ArrayList<>();
        if (level.players().isEmpty()) return out;
        for (LevelChunk c : chunks.values()) {
            if (c.isLoaded() && level.isSimulated(c.getPos())) out.add(c);
        }
        return out;
    }

    /** Makes sure the chunks around each player exist. */
    public void tick() {
        for (ServerPlayer p : new ArrayList<>(level.players())) {
            int cx = p.getBlockX() >> 4, cz = p.getBlockZ() >> 4;
            for (int dx = -playerLoadRadius; dx <= playerLoadRadius; dx++) {
                for (int dz = -playerLoadRadius; dz <= playerLoadRadius; dz++) {
                    getChunk(cx + dx, cz + dz, true);
                }
            }
        }
    }

    /** Drops a chunk from memory (CHUNK_UNLOAD fires). */
    public void unload(int chunkX, int chunkZ) {
        LevelChunk c = chunks.remove(key(chunkX, chunkZ));
        if (c != null && c.isLoaded()) {
            c.setLoaded(false);
            ServerChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(level, c);
        }
    }

    @Override
    public void close() {
        for (LevelChunk c : new ArrayList<>(chunks.values())) unload(c.getPos().x(), c.getPos().z());
    }
}
