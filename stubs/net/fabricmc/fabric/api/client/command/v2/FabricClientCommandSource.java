// Stand-in for Fabric API (not the real code): the source of a client-side command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

/** Implemented by the host: feedback goes to the player's chat. */
public interface FabricClientCommandSource {
    void sendFeedback(Component message);
}
