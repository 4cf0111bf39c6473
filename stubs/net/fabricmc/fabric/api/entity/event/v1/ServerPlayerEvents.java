// Stand-in for Fabric API (not the real code): server player respawn event.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/** Host: AFTER_RESPAWN once the new player object replaced the old one (alive = returning from the End). */
public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = EventFactory.createArrayBacked(AfterRespawn.class,
            listeners -> (oldPlayer, newPlayer, alive) -> {
                for (AfterRespawn l : listeners) {
                    l.afterRespawn(oldPlayer, newPlayer, alive);
                }
            });

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
