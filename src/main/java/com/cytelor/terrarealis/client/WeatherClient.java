/*
 * Keeps the most recent weather forecast packet for the client's current dimension and turns it
 * into local weather samples. register installs a receiver that stores only packets matching the
 * loaded level's dimension, and clears the packet on disconnect. salt and sample fall back to
 * dimension-derived values when no matching packet is held.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.worldgen.atmosphere.WeatherField;
import com.cytelor.terrarealis.worldgen.atmosphere.WeatherForecast;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.multiplayer.ClientLevel;

public final class WeatherClient {
    /**
     * volatile so a packet stored by the receiver is seen by later reads; each reader copies it to
     * a local once.
     */
    private static volatile WeatherForecast.Payload latest;

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(WeatherForecast.Payload.TYPE, (payload, context) -> {
            if (context.client().level != null && payload.dimension().equals(
                    context.client().level.dimension().identifier()))
                latest = payload;
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> latest = null);
    }

    public static long salt(ClientLevel level) {
        WeatherForecast.Payload p = latest;
        return p != null && p.dimension().equals(level.dimension().identifier())
                ? p.salt() : level.dimension().identifier().hashCode();
    }

    public static WeatherField.Sample sample(ClientLevel level, long tick, float rain, float thunder) {
        WeatherForecast.Payload p = latest;
        double forecast = 0;
        if (p != null && p.dimension().equals(level.dimension().identifier())) {
            // Count the remaining duration down locally from the latest received packet.
            long elapsed = Math.max(0, tick - p.tick());
            // Example: a packet at tick 1000 with 600 remaining gives 300 at tick 1300; elapsed is
            // capped at 1,000,000 and the result never drops below 0.
            int remaining = (int) Math.max(0, p.remaining() - Math.min(elapsed, 1_000_000));
            forecast = WeatherField.forecast(p.raining(), p.forcedClear(), remaining);
        }
        return WeatherField.sample(salt(level), tick, rain, thunder, forecast);
    }

    private WeatherClient() {}
}
