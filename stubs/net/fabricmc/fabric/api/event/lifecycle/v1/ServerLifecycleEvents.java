// Stand-in for Fabric API (not the real code): server lifecycle events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;

/** Host: SERVER_STARTED once the levels are loaded and the server is running; SERVER_STOPPED once the server has stopped; END_DATA_PACK_RELOAD after a data-pack reload (e.g. /reload). */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class, listeners -> server -> {
        for (ServerStarted l : listeners) {
            l.onServerStarted(server);
        }
    });

    public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class, listeners -> server -> {
        for (ServerStopped l : listeners) {
            l.onServerStopped(server);
        }
    });

    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = EventFactory.createArrayBacked(EndDataPackReload.class,
            listeners -> (server, resourceManager, success) -> {
                for (EndDataPackReload l : listeners) {
                    l.endDataPackReload(server, resourceManager, success);
                }
            });

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, ResourceManager resourceManager, boolean success);
    }
}
