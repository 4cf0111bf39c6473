// Stand-in for Fabric API (not the real code): server and level tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Host: START_SERVER_TICK before the levels tick, END_LEVEL_TICK after each level's tick, END_SERVER_TICK last. */
public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = EventFactory.createArrayBacked(StartTick.class, listeners -> server -> {
        for (StartTick l : listeners) {
            l.onStartTick(server);
        }
    });

    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class, listeners -> server -> {
        for (EndTick l : listeners) {
            l.onEndTick(server);
        }
    });

    /**
     * The public Fabric API calls this event END_WORLD_TICK, with interface EndWorldTick; this
     * stub renames it and has no START_WORLD_TICK.
     */
    public static final Event<EndLevelTick> END_LEVEL_TICK = EventFactory.createArrayBacked(EndLevelTick.class, listeners -> level -> {
        for (EndLevelTick l : listeners) {
            l.onEndTick(level);
        }
    });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndLevelTick {
        void onEndTick(ServerLevel level);
    }
}
