// Stand-in for Minecraft 26.3 (not the real code): the console start: singleplayer driven by lines on standard input.
package net.minecraft.standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.GameType;

/**
 * Usage: ConsoleStart [--world DIR | DIR] [--seed N] [--preset ID]. Then one verb per line:
 * /command, tick [n], hold ITEM [count], select SLOT, use, attack, useon X Y Z [face], break X Y Z,
 * tp X Y Z [yaw pitch] [dimension], mode survival|creative, op on|off, block X Y Z, entities [r], inv, where, quit;
 * client verbs (key, click, type, screen, pad) go to the client stand-in when one is present.
 * After each line it prints what the player was shown (chat, overlay, sounds, particles).
 */
public final class ConsoleStart {
    private ConsoleStart() {
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of("world");
        long seed = 0L;
        Identifier preset = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--world" -> world = Path.of(args[++i]);
                case "--seed" -> seed = Long.parseLong(args[++i]);
                case "--preset" -> preset = Identifier.parse(args[++i]);
                default -> world = Path.of(args[i]);
            }
        }
        PrintStream out = System.out;
        StandinGame game = StandinGame.start(world, seed, preset);
        out.println("World " + world.toAbsolutePath() + " seed " + seed + "; player at " + game.player().blockPosition().toShortString()
                + " in " + game.player().level().dimension().identifier() + ", " + game.player().gameMode().getName());
        print(out, game.drainShown());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            boolean go;
            try {
                go = run(game, line, out);
            } catch (RuntimeException e) {
                out.println("error: " + e);
                go = true;
            }
            print(out, game.drainShown());
            if (!go) break;
        }
        if (StandinGame.current() == game) game.stop();
        out.println("Saved and stopped.");
    }

    private static void print(PrintStream out, List<String> lines) {
        for (String l : lines) out.println(l);
    }

    /** Runs one line; false when the game should stop. */
    static boolean run(StandinGame game, String line, PrintStream out) {
        if (line.startsWith("/")) {
            List<String> client = StandinGame.clientVerbs != null ? StandinGame.clientVerbs.apply(line) : null;
            if (client != null) {
                print(out, client);
                return true;
            }
            int result = game.command(line.substring(1));
            out.println("command result " + result);
            return true;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> game.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "hold" -> game.hold(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "select" -> game.select(Integer.parseInt(a[1]));
            case "use" -> out.println("use: " + name(game.use()));
            case "attack" -> out.println("attack: " + game.attack());
            case "useon" -> out.println("useon: " + name(game.useOn(pos(a, 1),
                    a.length > 4 ? Direction.byName(a[4].toLowerCase()) : Direction.UP)));
            case "break" -> {
                int ticks = game.breakBlock(pos(a, 1));
                out.println(ticks >= 0 ? "broken after " + ticks + " ticks" : "not broken");
            }
            case "tp" -> {
                // An odd count of words after tp ends with a dimension id.
                String dimension = a.length % 2 == 1 ? a[a.length - 1] : null;
                game.teleport(dimension, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        a.length > 5 ? Float.parseFloat(a[4]) : game.player().getYRot(),
                        a.length > 5 ? Float.parseFloat(a[5]) : game.player().getXRot());
            }
            case "mode" -> game.mode(GameType.byName(a[1], GameType.SURVIVAL));
            case "op" -> game.op(a.length < 2 || a[1].equals("on"));
            case "block" -> out.println(game.describeBlock(pos(a, 1)));
            case "entities" -> print(out, game.describeEntities(a.length > 1 ? Double.parseDouble(a[1]) : 16.0D));
            case "inv" -> print(out, game.describeInventory());
            case "where" -> out.println(game.player().level().dimension().identifier() + " " + game.player().position()
                    + String.format(java.util.Locale.ROOT, " health %.1f/%.1f", game.player().getHealth(), game.player().getMaxHealth()));
            case "quit" -> {
                return false;
            }
            default -> {
                if (StandinGame.clientVerbs != null) {
                    print(out, StandinGame.clientVerbs.apply(line));
                } else {
                    out.println("unknown verb: " + a[0]);
                }
            }
        }
        return true;
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static String name(InteractionResult r) {
        return r.getClass().getSimpleName().toUpperCase();
    }
}
