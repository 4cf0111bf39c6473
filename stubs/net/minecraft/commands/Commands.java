// Stand-in for Minecraft 26.3 (not the real code): the server's command dispatcher, node helpers and permission levels.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.commands.TimeCommand;
import net.minecraft.server.commands.WeatherCommand;

import java.util.function.Predicate;

/**
 * One instance per server: it owns the dispatcher, with the game's own commands registered when it is made,
 * which CommandRegistrationCallback then fills with the mods' commands.
 * performPrefixedCommand runs a line typed as "/..." (or without the slash); errors go to sendFailure.
 */
public class Commands {
    /** Permission level of game masters (level 2 of 0..4, as ops have 4). */
    public static final int LEVEL_GAMEMASTERS = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        SummonCommand.register(dispatcher);
        TimeCommand.register(dispatcher);
        WeatherCommand.register(dispatcher);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** True for sources whose permission level is at least level. */
    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    /** Runs a command line; returns the command's result, or 0 after reporting an error to the source. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    public enum CommandSelection {
        ALL,
        DEDICATED,
        INTEGRATED
    }
}
