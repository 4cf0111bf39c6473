// Stand-in for Minecraft 26.3 (not the real code): the chunk store of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public abstract class ChunkSource implements AutoCloseable {
    /** A fully generated, loaded chunk, or null when it is not loaded. */
    public abstract LevelChunk getChunkNow(int chunkX, int chunkZ);

    /** The chunk brought to at least the given status; null only when load is false and it is not there. */
    public abstract ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load);

    public abstract BlockGetter getLevel();

    public LevelChunk getChunk(int chunkX, int chunkZ, boolean load) {
        return (LevelChunk) getChunk(chunkX, chunkZ, ChunkStatus.FULL, load);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return getChunkNow(chunkX, chunkZ) != null;
    }

    public int getLoadedChunksCount() {
        return 0;
    }

    @Override
    public void close() {
    }
}
