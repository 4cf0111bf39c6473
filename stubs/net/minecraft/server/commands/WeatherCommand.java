// Stand-in for Minecraft 26.3 (not the real code): /weather clear|rain|thunder [seconds], for game masters.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

/** Without a duration the new weather lasts a random time of its kind; returns the duration in ticks. */
public final class WeatherCommand {
    private WeatherCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("weather").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (String kind : new String[]{"clear", "rain", "thunder"}) {
            // The duration here is a whole number of seconds multiplied by 20. Minecraft takes a
            // time argument counted in ticks that also accepts unit suffixes.
            root.then(Commands.literal(kind).executes(c -> set(c.getSource(), kind, -1))
                    .then(Commands.argument("duration", IntegerArgumentType.integer(0, 1000000))
                            .executes(c -> set(c.getSource(), kind, IntegerArgumentType.getInteger(c, "duration") * 20))));
        }
        dispatcher.register(root);
    }

    private static int set(CommandSourceStack source, String kind, int ticks) {
        ServerLevel level = source.getServer().overworld();
        RandomSource random = level.getRandom();
        switch (kind) {
            case "clear" -> level.setWeatherParameters(ticks = ticks < 0 ? 12000 + random.nextInt(156000) : ticks, 0, false, false);
            case "rain" -> level.setWeatherParameters(0, ticks = ticks < 0 ? 12000 + random.nextInt(12000) : ticks, true, false);
            default -> level.setWeatherParameters(0, ticks = ticks < 0 ? 3600 + random.nextInt(12000) : ticks, true, true);
        }
        source.sendSuccess(() -> Component.literal("Set the weather to " + kind), true);
        return ticks;
    }
}
