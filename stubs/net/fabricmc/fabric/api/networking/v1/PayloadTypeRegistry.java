// Stand-in for Fabric API (not the real code): registration of custom payload types with their codecs.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.PlayNetwork;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>(false);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>(true);

    private final boolean serverbound;

    private PayloadTypeRegistry(boolean serverbound) {
        this.serverbound = serverbound;
    }

    /** Payloads the server sends to the client during play. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /** Payloads the client sends to the server during play. */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        @SuppressWarnings("unchecked")
        StreamCodec<? super RegistryFriendlyByteBuf, T> cast = (StreamCodec<? super RegistryFriendlyByteBuf, T>) codec;
        PlayNetwork.registerType(serverbound, type, cast);
    }
}
