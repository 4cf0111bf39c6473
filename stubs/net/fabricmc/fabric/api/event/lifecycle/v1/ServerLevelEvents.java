// Stand-in for Fabric API (not the real code): server level load event.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Host: LOAD once for each level the server creates, after it is ready. */
public final class ServerLevelEvents {
    public static final Event<Load> LOAD = EventFactory.createArrayBacked(Load.class, listeners -> (server, level) -> {
        for (Load l : listeners) {
            l.onLevelLoad(server, level);
        }
    });

    private ServerLevelEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLevelLoad(MinecraftServer server, ServerLevel level);
    }
}
