// Stand-in for Fabric API (not the real code): server side of play-phase custom payloads.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PlayNetwork;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Delivery is done by the host through {@link PlayNetwork}. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** Registers the server's receiver for a serverbound type; false if one was already registered. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return PlayNetwork.registerServerReceiver(type, (payload, player) -> handler.receive(payload, () -> player));
    }

    /** True only when the player's client registered a receiver for the type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PlayNetwork.canSendToClient(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PlayNetwork.sendToClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        ServerPlayer player();
    }
}
