// Stand-in for Fabric API (not the real code): server chunk load and unload events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** Host: CHUNK_LOAD when a full chunk enters a level (newChunk = just generated), CHUNK_UNLOAD before it leaves. */
public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class, listeners -> (level, chunk, newChunk) -> {
        for (Load l : listeners) {
            l.onChunkLoad(level, chunk, newChunk);
        }
    });

    public static final Event<Unload> CHUNK_UNLOAD = EventFactory.createArrayBacked(Unload.class, listeners -> (level, chunk) -> {
        for (Unload l : listeners) {
            l.onChunkUnload(level, chunk);
        }
    });

    private ServerChunkEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onChunkLoad(ServerLevel level, LevelChunk chunk, boolean newChunk);
    }

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(ServerLevel level, LevelChunk chunk);
    }
}
