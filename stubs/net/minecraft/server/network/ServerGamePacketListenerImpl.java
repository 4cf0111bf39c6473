// Stand-in for Minecraft 26.3 (not the real code): a player's connection on the server side (in-process).
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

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

    /** The position the client moved its player to: taken (not while riding), with the fall counted from it. */
    public void handleMovePlayer(Vec3 pos, boolean onGround) {
        if (player.isPassenger()) return;
        double dy = pos.y - player.getY();
        player.setPos(pos);
        player.updateFall(dy, onGround);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }
}
