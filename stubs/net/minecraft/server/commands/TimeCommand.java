// Stand-in for Minecraft 26.3 (not the real code): /time set <ticks>, for game masters.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Sets the shared day clock of every level; returns the time of day set. */
public final class TimeCommand {
    private TimeCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("time").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("set").then(Commands.argument("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                        .executes(c -> set(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
    }

    private static int set(CommandSourceStack source, int time) {
        for (ServerLevel level : source.getServer().getAllLevels()) level.setDayTime(time);
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return time % 24000;
    }
}
