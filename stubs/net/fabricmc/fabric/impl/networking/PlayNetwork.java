// Stand-in for Fabric API (not the real code): the one-process play connection between the integrated server and the client.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Host API: {@link #connect(ServerGamePacketListenerImpl)} when the client's player joins, {@link #disconnect()} when it leaves;
 * {@link #deliverServerbound()} each server tick and {@link #deliverClientbound()} each client tick run the queued payloads' receivers.
 * A payload is encoded through its registered StreamCodec to bytes when sent and decoded from them on delivery.
 */
public final class PlayNetwork {
    private static final Direction SERVERBOUND = new Direction("serverbound");
    private static final Direction CLIENTBOUND = new Direction("clientbound");

    private static ServerGamePacketListenerImpl connection;
    private static RegistryAccess registryAccess;

    private PlayNetwork() {
    }

    private record Packet(CustomPacketPayload.Type<?> type, byte[] bytes) {
    }

    private static final class Direction {
        final String name;
        final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();
        final Map<CustomPacketPayload.Type<?>, Consumer<CustomPacketPayload>> receivers = new HashMap<>();
        final ArrayDeque<Packet> queue = new ArrayDeque<>();

        Direction(String name) {
            this.name = name;
        }
    }

    // --- payload types and receivers (PayloadTypeRegistry, ServerPlayNetworking, ClientPlayNetworking) ---

    public static synchronized <T extends CustomPacketPayload> void registerType(boolean serverbound, CustomPacketPayload.Type<T> type,
                                                                                 StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        Direction direction = serverbound ? SERVERBOUND : CLIENTBOUND;
        if (direction.codecs.containsKey(type)) {
            throw new IllegalArgumentException("payload type " + type + " is already registered " + direction.name);
        }
        direction.codecs.put(type, codec);
    }

    /** A server receiver; returns false if the type already had one. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends CustomPacketPayload> boolean registerServerReceiver(CustomPacketPayload.Type<T> type,
                                                                                            BiConsumer<T, ServerPlayer> receiver) {
        requireType(SERVERBOUND, type);
        return SERVERBOUND.receivers.putIfAbsent(type, payload -> receiver.accept((T) payload, connectedPlayer())) == null;
    }

    /** A client receiver; returns false if the type already had one. */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends CustomPacketPayload> boolean registerClientReceiver(CustomPacketPayload.Type<T> type, Consumer<T> receiver) {
        requireType(CLIENTBOUND, type);
        return CLIENTBOUND.receivers.putIfAbsent(type, payload -> receiver.accept((T) payload)) == null;
    }

    private static void requireType(Direction direction, CustomPacketPayload.Type<?> type) {
        if (!direction.codecs.containsKey(type)) {
            throw new IllegalArgumentException("payload type " + type + " is not registered " + direction.name);
        }
    }

    // --- sending ---

    /** True when {@code target} is the connected player and the client registered a receiver for the type. */
    public static synchronized boolean canSendToClient(ServerPlayer target, CustomPacketPayload.Type<?> type) {
        return target != null && target == connectedPlayer() && CLIENTBOUND.receivers.containsKey(type);
    }

    /** True when a client is connected and the server registered a receiver for the type. */
    public static synchronized boolean canSendToServer(CustomPacketPayload.Type<?> type) {
        return connection != null && SERVERBOUND.receivers.containsKey(type);
    }

    /** Queues a clientbound payload; payloads for a player that is not the connected client are dropped. */
    public static synchronized void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        requireType(CLIENTBOUND, payload.type());
        if (target != null && target == connectedPlayer()) {
            CLIENTBOUND.queue.add(new Packet(payload.type(), encode(CLIENTBOUND, payload)));
        }
    }

    /** Queues a serverbound payload from the connected client. */
    public static synchronized void sendToServer(CustomPacketPayload payload) {
        requireType(SERVERBOUND, payload.type());
        if (connection == null) {
            throw new IllegalStateException("the client is not connected to a server");
        }
        SERVERBOUND.queue.add(new Packet(payload.type(), encode(SERVERBOUND, payload)));
    }

    // --- connection (host) ---

    /** The connection's current player (a respawn swaps it) is the one payloads go to and come from. */
    public static synchronized void connect(ServerGamePacketListenerImpl connected) {
        connection = connected;
        registryAccess = connected.getPlayer().level().registryAccess();
        SERVERBOUND.queue.clear();
        CLIENTBOUND.queue.clear();
    }

    public static synchronized void disconnect() {
        connection = null;
        registryAccess = null;
        SERVERBOUND.queue.clear();
        CLIENTBOUND.queue.clear();
    }

    public static synchronized ServerPlayer connectedPlayer() {
        return connection == null ? null : connection.getPlayer();
    }

    /** Decodes and hands every queued serverbound payload to its server receiver; returns how many were delivered. */
    public static int deliverServerbound() {
        return deliver(SERVERBOUND);
    }

    /** Decodes and hands every queued clientbound payload to its client receiver; returns how many were delivered. */
    public static int deliverClientbound() {
        return deliver(CLIENTBOUND);
    }

    private static int deliver(Direction direction) {
        int delivered = 0;
        while (true) {
            Packet packet;
            Consumer<CustomPacketPayload> receiver;
            CustomPacketPayload payload;
            synchronized (PlayNetwork.class) {
                packet = direction.queue.poll();
                if (packet == null) {
                    return delivered;
                }
                receiver = direction.receivers.get(packet.type());
                payload = decode(direction, packet);
            }
            // Receivers run outside the lock: they may send replies.
            if (receiver != null) {
                receiver.accept(payload);
                delivered++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static byte[] encode(Direction direction, CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) direction.codecs.get(payload.type());
        ByteBuf raw = Unpooled.buffer();
        codec.encode(new RegistryFriendlyByteBuf(raw, registryAccess), payload);
        return ByteBufUtil.getBytes(raw);
    }

    private static CustomPacketPayload decode(Direction direction, Packet packet) {
        StreamCodec<? super RegistryFriendlyByteBuf, ?> codec = direction.codecs.get(packet.type());
        ByteBuf raw = Unpooled.wrappedBuffer(packet.bytes());
        CustomPacketPayload payload = (CustomPacketPayload) codec.decode(new RegistryFriendlyByteBuf(raw, registryAccess));
        if (raw.isReadable()) {
            throw new IllegalStateException("payload " + packet.type() + " left " + raw.readableBytes() + " bytes unread");
        }
        return payload;
    }
}
