package com.cytelor.terrarealis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.cytelor.terrarealis.settings.SettingsPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.standin.StandinLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.standin.ConsoleStart;
import net.minecraft.standin.StandinGame;
import net.minecraft.world.level.block.Blocks;

/**
 * The one game the whole test suite shares: started once per JVM the way the console starts it
 * (StandinGame.start with a world folder and a fixed seed). Tests drive it with console lines and read
 * back what the console printed. The preset is minecraft:normal unless the system property
 * terra_realis.test.preset names another (the console's default, terra_realis:watershed, takes about
 * two minutes to start and half a minute for each new area in the stand-in, too slow for the suite).
 */
public final class GameFixture {
    public static final long SEED = 20260417L;

    private static StandinGame game;
    private static Path world;

    private GameFixture() {
    }

    /** The running game, started on first use. */
    public static synchronized StandinGame game() {
        if (game == null || StandinGame.current() != game) {
            try {
                Path dir = Files.createTempDirectory("terra-realis-test");
                System.setProperty(StandinLoader.GAME_DIR_PROPERTY, dir.toString());
                world = dir.resolve("world");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            game = StandinGame.start(world, SEED, Identifier.parse(System.getProperty("terra_realis.test.preset", "minecraft:normal")));
            game.tick(1);
            game.drainShown();
        }
        return game;
    }

    /** Quits the game (saving it) and opens the same world folder again, as a player reopening the world. */
    public static synchronized StandinGame restart() {
        game().stop();
        game = StandinGame.start(world, SEED, Identifier.parse(System.getProperty("terra_realis.test.preset", "minecraft:normal")));
        game.drainShown();
        return game;
    }

    public static ServerPlayer player() {
        return game().player();
    }

    public static ServerLevel level() {
        return player().level();
    }

    /**
     * Runs console lines as ConsoleStart does (each line through ConsoleStart.run, then what the player
     * was shown) and returns everything the console printed.
     */
    public static List<String> console(String... lines) {
        return console(game(), lines);
    }

    /** The same for another game than the shared one (a test that needs its own world). */
    public static List<String> console(StandinGame g, String... lines) {
        List<String> printed = new ArrayList<>();
        for (String line : lines) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
                RUN.invoke(null, g, line, out);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("console line failed: " + line, e.getCause() != null ? e.getCause() : e);
            }
            bytes.toString(StandardCharsets.UTF_8).lines().forEach(printed::add);
            printed.addAll(g.drainShown());
        }
        return printed;
    }

    /** The console output joined to one string (for contains checks). */
    public static String said(String... lines) {
        return String.join("\n", console(lines));
    }

    /**
     * Builds a 9x9 stone platform, clear air above it, high in the air (12 below the build limit), 32*slot blocks apart
     * along x from the spawn so tests do not meet, and puts the player (op, given mode) in its middle.
     * Returns the stone block under the player's feet.
     */
    public static BlockPos platform(int slot, String mode) {
        return platform(game().server.overworld(), slot, mode);
    }

    /** The same platform in another level (the player is taken there). */
    public static BlockPos platform(ServerLevel level, int slot, String mode) {
        if (level() != level) player().teleportTo(level, 0.5, level.getMaxY() - 11, 0.5, Set.of(), 0.0F, 0.0F, true);
        BlockPos spawn = level.getRespawnData().pos();
        BlockPos centre = new BlockPos(spawn.getX() + 32 * slot, level.getMaxY() - 12, spawn.getZ());
        console("tp " + centre.getX() + " " + (centre.getY() + 1) + " " + centre.getZ() + " 0 0");
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                level.setBlock(centre.offset(dx, 0, dz), Blocks.STONE.defaultBlockState(), 3);
                for (int dy = 1; dy <= 6; dy++) level.setBlock(centre.offset(dx, dy, dz), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        console("op on", "mode " + mode, "tp " + (centre.getX() + 0.5) + " " + (centre.getY() + 1) + " " + (centre.getZ() + 0.5) + " 0 0");
        ServerPlayer p = player();
        p.getInventory().clearContent();
        p.setHealth(p.getMaxHealth());
        for (var effect : p.getActiveEffects()) p.removeEffect(effect.getEffect());
        p.drainShown();
        return centre;
    }

    /**
     * Sends the world rules request as the client's settings screens do (action 1 liquids, 2 trees,
     * 3 tools) and ticks once so the server receives it.
     */
    public static void worldRule(int action, boolean value) {
        game();
        ClientPlayNetworking.send(new SettingsPayload.Request(action, value));
        game.tick(1);
    }

    private static final Method RUN;

    static {
        try {
            RUN = ConsoleStart.class.getDeclaredMethod("run", StandinGame.class, String.class, PrintStream.class);
            RUN.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
