// Stand-in for Minecraft 26.3 (not the real code): who runs a command, where, with which permission level, and where feedback goes.
package net.minecraft.commands;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public String getTextName() {
        return textName;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** The player running the command, or null. */
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer p ? p : null;
    }

    /** Sends the message to this source (the supplier is only asked when it is shown). */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        source.sendSystemMessage(message.get());
    }

    /** Sends the message in red. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

}
