// Stand-in for Fabric API (not the real code): server-side play connection events.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** Host: DISCONNECT when a player's connection closes (also when the server stops with the player in it). */
public final class ServerPlayConnectionEvents {
    public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, listeners -> (handler, server) -> {
        for (Disconnect l : listeners) {
            l.onPlayDisconnect(handler, server);
        }
    });

    private ServerPlayConnectionEvents() {
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
