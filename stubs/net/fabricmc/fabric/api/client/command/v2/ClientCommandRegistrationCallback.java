// Stand-in for Fabric API (not the real code): the callback where mods add client-side commands.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.commands.CommandBuildContext;

/**
 * Host: fire once when the client joins a world, with the client's own dispatcher; a chat command
 * the client dispatcher knows runs there, any other goes to the server.
 */
@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(ClientCommandRegistrationCallback.class,
            listeners -> (dispatcher, context) -> {
                for (ClientCommandRegistrationCallback l : listeners) {
                    l.register(dispatcher, context);
                }
            });

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext context);
}
