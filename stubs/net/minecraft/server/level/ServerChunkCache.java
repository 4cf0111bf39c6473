// Stand-in for Minecraft 26.3 (not the real code): a server level's chunks, read from its folder or generated on demand, kept in memory.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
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
import net.minecraft.world.level.chunk.storage.SerializableChunkData;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * A chunk asked for the first time is read from the level's folder when it was saved there, else generated
 * whole (ChunkGenerator.generate: biomes, buildTerrain, decoration); it then becomes FULL and loaded, and
 * ServerChunkEvents.CHUNK_LOAD fires (newChunk true for a generated one). save writes every chunk generated or
 * changed since it was read or last saved.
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
    private final Path folder;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
        this.folder = level.getDataStorage().getFolder().getParent();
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
        Path saved = SerializableChunkData.file(folder, new ChunkPos(chunkX, chunkZ));
        boolean generate = c != null || !Files.isRegularFile(saved);
        if (generate) {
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
            c.markUnsaved();
        } else {
            try {
                c = SerializableChunkData.read(level, new ChunkPos(chunkX, chunkZ), saved);
                c.setUnsaved(false);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read chunk " + saved, e);
            }
            chunks.put(key, c);
        }
        c.setPersistedStatus(ChunkStatus.FULL);
        c.setLoaded(true);
        ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(level, c, generate);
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

    /** Writes the loaded chunks changed since they were last read or written; returns how many. */
    public int save() {
        int n = 0;
        for (LevelChunk c : loadedChunks()) {
            if (!c.isUnsaved()) continue;
            try {
                SerializableChunkData.write(c, SerializableChunkData.file(folder, c.getPos()));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot save chunk " + c.getPos(), e);
            }
            c.setUnsaved(false);
            n++;
        }
        return n;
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
