// Stand-in for Fabric API (not the real code): client chunk unload event.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/** Host: CHUNK_UNLOAD before the client level drops a chunk. */
public final class ClientChunkEvents {
    public static final Event<Unload> CHUNK_UNLOAD = EventFactory.createArrayBacked(Unload.class, listeners -> (level, chunk) -> {
        for (Unload l : listeners) {
            l.onChunkUnload(level, chunk);
        }
    });

    private ClientChunkEvents() {
    }

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(ClientLevel level, LevelChunk chunk);
    }
}
