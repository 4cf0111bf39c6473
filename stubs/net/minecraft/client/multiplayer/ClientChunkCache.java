// Stand-in for Minecraft 26.3 (not the real code): the client's copies of the chunks the server sent.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * A chunk arrives as a copy of the server's loaded chunk (block states and biomes) once it is within the
 * view distance; later changes come as block updates. Unloaded positions read as one empty chunk.
 */
public class ClientChunkCache extends net.minecraft.world.level.chunk.ChunkSource {
    private final ClientLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final LevelChunk empty;

    ClientChunkCache(ClientLevel level) {
        this.level = level;
        this.empty = new LevelChunk(level, new ChunkPos(0, 0));
    }

    @Override
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.pack(chunkX, chunkZ));
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        LevelChunk c = getChunkNow(chunkX, chunkZ);
        return c != null ? c : load ? empty : null;
    }

    @Override
    public BlockGetter getLevel() {
        return level;
    }

    @Override
    public int getLoadedChunksCount() {
        return chunks.size();
    }

    /** Receives the server's loaded chunks within radius of the center and drops those now outside it. */
    boolean sync(ServerLevel server, int centerX, int centerZ, int radius) {
        boolean changed = false;
        for (Long key : new ArrayList<>(chunks.keySet())) {
            LevelChunk c = chunks.get(key);
            ChunkPos p = c.getPos();
            if (Math.max(Math.abs(p.x() - centerX), Math.abs(p.z() - centerZ)) > radius || server.getChunkSource().getChunkNow(p.x(), p.z()) == null) {
                ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(level, c);
                chunks.remove(key);
                c.setLoaded(false);
                changed = true;
            }
        }
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                if (chunks.containsKey(ChunkPos.pack(x, z))) continue;
                LevelChunk source = server.getChunkSource().getChunkNow(x, z);
                if (source == null) continue;
                // No ClientChunkEvents.CHUNK_LOAD is fired for a chunk added here, unlike the
                // Fabric client, which fires it for each chunk the client loads.
                chunks.put(ChunkPos.pack(x, z), copy(source, x, z));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Only biomes and block states are copied, so the chunk gets no block entities, light or
     * heightmaps, unlike the real client, which receives these with each chunk.
     */
    private LevelChunk copy(LevelChunk source, int x, int z) {
        LevelChunk c = new LevelChunk(level, new ChunkPos(x, z));
        LevelChunkSection[] from = source.getSections(), to = c.getSections();
        for (int i = 0; i < from.length && i < to.length; i++) {
            for (int q = 0; q < 64; q++) to[i].setBiome(q & 3, q >> 4, (q >> 2) & 3, from[i].getNoiseBiome(q & 3, q >> 4, (q >> 2) & 3));
            if (from[i].hasOnlyAir()) continue;
            for (int y = 0; y < 16; y++)
                for (int zz = 0; zz < 16; zz++)
                    for (int xx = 0; xx < 16; xx++) to[i].setBlockState(xx, y, zz, from[i].getBlockState(xx, y, zz), false);
        }
        c.setPersistedStatus(ChunkStatus.FULL);
        c.setLoaded(true);
        return c;
    }

    void dropAll() {
        for (LevelChunk c : new ArrayList<>(chunks.values())) {
            ClientChunkEvents.CHUNK_UNLOAD.invoker().onChunkUnload(level, c);
            c.setLoaded(false);
        }
        chunks.clear();
    }
}
