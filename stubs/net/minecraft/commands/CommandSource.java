// Stand-in for Minecraft 26.3 (not the real code): where command feedback goes (a player's chat, the console...).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
