// Stand-in for Minecraft 26.3 (not the real code): a player's connection on the server side (in-process).
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
