// Stand-in for Minecraft 26.3 (not the real code): the client end of the play connection: client commands, recipe sync, payloads.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.standin.StandinGame;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final StandinGame game;
    private final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
    private final FabricClientCommandSource source;

    public ClientPacketListener(Minecraft minecraft, StandinGame game) {
        this.minecraft = minecraft;
        this.game = game;
        this.source = message -> minecraft.gui.addChat(message);
        ServerPlayer player = game.player();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, CommandBuildContext.simple(player.level().registryAccess()));
    }

    public StandinGame game() {
        return game;
    }

    public CommandDispatcher<FabricClientCommandSource> getCommandDispatcher() {
        return commands;
    }

    /** The recipe set changed (on join and after a reload): the recipe book is rebuilt. */
    public void handleUpdateRecipes(ClientboundUpdateRecipesPacket packet) {
        if (minecraft.player != null) minecraft.player.getRecipeBook().setFrom(game.server.getRecipeManager());
    }

    /** A chat command without the slash: a client command when one has that name, else sent to the server. */
    public void sendCommand(String command) {
        String name = command.split(" ", 2)[0];
        if (commands.getRoot().getChild(name) == null) {
            game.command(command);
            return;
        }
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            minecraft.gui.addChat(Component.literal(e.getMessage()));
        }
    }

    /** True when a client command takes this line. */
    public boolean isClientCommand(String command) {
        return commands.getRoot().getChild(command.split(" ", 2)[0]) != null;
    }

}
