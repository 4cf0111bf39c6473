/*
 * Sends each player, over a custom network payload, what WeatherField needs on the receiving side:
 * the dimension, a per-world salt, the game tick, the rain timer and two weather flags. Each
 * server tick compares a player's current state with the last record sent to that player. It sends
 * again only when the dimension, rain or clear state changes, when 100 ticks have passed, or when
 * game time has gone backwards. Salts are cached per level and both maps are emptied when the
 * server stops. register has to run once at startup so the payload type and the event handlers
 * exist.
 */
package com.cytelor.terrarealis.worldgen.atmosphere;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.WeatherData;

public final class WeatherForecast {
    public record Payload(Identifier dimension, long salt, long tick, int remaining,
                          boolean raining, boolean forcedClear) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("terra_realis", "weather_forecast"));
        /**
         * The writer and reader must keep the same field order. On reading, remaining is clamped
         * to 0..1,000,000, the same range the sender uses.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC = StreamCodec.of((buf, payload) -> {
            buf.writeIdentifier(payload.dimension);
            buf.writeLong(payload.salt);
            buf.writeLong(payload.tick);
            buf.writeVarInt(payload.remaining);
            buf.writeBoolean(payload.raining);
            buf.writeBoolean(payload.forcedClear);
        }, buf -> new Payload(buf.readIdentifier(), buf.readLong(), buf.readLong(),
                Math.clamp(buf.readVarInt(), 0, 1_000_000),
                buf.readBoolean(), buf.readBoolean()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Holds the last values sent to a player, so repeated sends can be suppressed.
     */
    private record Sent(Identifier dimension, long tick, boolean raining, boolean clear) {}

    /**
     * Weak keys let a level's salt entry disappear once the level itself is no longer referenced.
     */
    private static final Map<ServerLevel, Long> salts = new WeakHashMap<>();
    private static final Map<UUID, Sent> sent = new HashMap<>();

    private static long salt(ServerLevel level) {
        // The salt is the first 8 bytes of a SHA-256 over the seed bytes and then a label with the
        // dimension id. The same seed and dimension always give the same salt.
        return salts.computeIfAbsent(level, l -> {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(ByteBuffer.allocate(8).putLong(l.getSeed()).array());
                return ByteBuffer.wrap(digest.digest(("terra_realis_clouds_v1:"
                        + l.dimension().identifier()).getBytes(StandardCharsets.UTF_8))).getLong();
            } catch (NoSuchAlgorithmException failure) {
                throw new IllegalStateException("SHA-256 unavailable", failure);
            }
        });
    }

    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);
        // Dropping the record on disconnect means a player who rejoins gets a payload on the next
        // tick.
        ServerPlayConnectionEvents.DISCONNECT.register((h, s) -> sent.remove(h.getPlayer().getUUID()));
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> { sent.clear(); salts.clear(); });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // Players whose client has not registered this payload type are skipped and get no
                // record.
                if (!ServerPlayNetworking.canSend(player, Payload.TYPE)) continue;
                ServerLevel level = player.level();
                WeatherData weather = level.getWeatherData();
                Identifier dimension = level.dimension().identifier();
                Sent old = sent.get(player.getUUID());
                long now = level.getGameTime();
                boolean raining = weather.isRaining();
                // This is sent as forcedClear, which makes WeatherField.forecast return 0 while it
                // is not raining.
                boolean clear = weather.getClearWeatherTime() > 0;
                // The payload is skipped only when nothing changed and the elapsed time is 0..99
                // ticks. If it was last sent at 1000, tick 1099 skips and 1100 sends. A negative
                // difference, from game time going back, forces a send.
                if (old != null && old.dimension.equals(dimension) && now - old.tick >= 0L && now - old.tick < 100L
                        && old.raining == raining && old.clear == clear) continue;
                ServerPlayNetworking.send(player, new Payload(dimension, salt(level), now,
                        Math.clamp(weather.getRainTime(), 0, 1_000_000), raining, clear));
                // The record is stored only after sending, so it always reflects what the client
                // last received.
                sent.put(player.getUUID(), new Sent(dimension, now, raining, clear));
            }
        });
    }

    private WeatherForecast() {}
}
