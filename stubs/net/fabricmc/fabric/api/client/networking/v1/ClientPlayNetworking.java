// Stand-in for Fabric API (not the real code): client side of play-phase custom payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.PlayNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Delivery is done by the host through {@link PlayNetwork}; receivers run on the client thread. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** Registers the client's receiver for a clientbound type; false if one was already registered. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return PlayNetwork.registerClientReceiver(type, payload -> handler.receive(payload, Minecraft::getInstance));
    }

    /** True only while connected and when the server registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return PlayNetwork.canSendToServer(type);
    }

    public static void send(CustomPacketPayload payload) {
        PlayNetwork.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
