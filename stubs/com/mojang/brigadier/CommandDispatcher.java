// Stand-in for Brigadier (not the real code): holds the command tree, parses text against it and runs the command found.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsing walks the tree word by word (words separated by one space). At each node the children the
 * source may use (requires) are tried: a literal whose word matches is taken alone; otherwise each
 * argument child is tried in order, with backtracking. The deepest match wins. Children the source
 * may not use are invisible, so a command without permission is an unknown command.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public ParseResults<S> parse(String input, S source) {
        Match<S> best = parseNodes(root, new StringReader(input), source, new ArrayList<>(), new LinkedHashMap<>());
        return new ParseResults<>(source, input, best.nodes, best.arguments, best.cursor, best.error);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.input();
        if (parse.cursor() < input.length()) {
            if (parse.error() != null) throw parse.error();
            StringReader r = parse.getReader();
            throw CommandSyntaxException.at(r, parse.nodes().isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        if (parse.nodes().isEmpty()) throw CommandSyntaxException.at(parse.getReader(), "Unknown command");
        CommandNode<S> last = parse.nodes().get(parse.nodes().size() - 1);
        Command<S> command = last.getCommand();
        if (command == null) throw CommandSyntaxException.at(parse.getReader(), "Unknown or incomplete command, see below for error");
        CommandContext<S> context = new CommandContext<>(parse.source(), input, Map.copyOf(parse.arguments()), List.copyOf(parse.nodes()), command);
        return command.run(context);
    }

    private record Match<S>(List<CommandNode<S>> nodes, Map<String, Object> arguments, int cursor, CommandSyntaxException error) {
    }

    private Match<S> parseNodes(CommandNode<S> node, StringReader reader, S source, List<CommandNode<S>> path, Map<String, Object> args) {
        Match<S> best = new Match<>(new ArrayList<>(path), new LinkedHashMap<>(args), reader.getCursor(), null);
        if (!reader.canRead()) return best;
        int start = reader.getCursor();
        CommandSyntaxException firstError = null;
        // A matching literal is taken alone.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)) {
                String word = literal.getLiteral();
                int end = start + word.length();
                if (reader.getString().startsWith(word, start) && (end == reader.getString().length() || reader.getString().charAt(end) == ARGUMENT_SEPARATOR_CHAR)) {
                    return descend(child, reader, end, source, path, args);
                }
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            r.setCursor(start);
            Object value;
            try {
                value = parseArgument(argument.getType(), r);
                if (r.canRead() && r.peek() != ARGUMENT_SEPARATOR_CHAR) throw CommandSyntaxException.at(r, "Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                continue;
            }
            Map<String, Object> nextArgs = new LinkedHashMap<>(args);
            nextArgs.put(argument.getName(), value);
            Match<S> m = descend(child, r, r.getCursor(), source, path, nextArgs);
            if (m.cursor == reader.getString().length()) return m;
            if (m.cursor > best.cursor) best = m;
        }
        if (firstError != null && best.error == null) best = new Match<>(best.nodes, best.arguments, best.cursor, firstError);
        return best;
    }

    private Match<S> descend(CommandNode<S> child, StringReader reader, int end, S source, List<CommandNode<S>> path, Map<String, Object> args) {
        List<CommandNode<S>> nextPath = new ArrayList<>(path);
        nextPath.add(child);
        StringReader r = new StringReader(reader);
        r.setCursor(end);
        if (!r.canRead()) return new Match<>(nextPath, args, end, null);
        if (!r.canRead(2)) return new Match<>(nextPath, args, end, null);
        r.skip(); // separator
        Match<S> deeper = parseNodes(child, r, source, nextPath, args);
        if (deeper.cursor == r.getCursor() && deeper.nodes.size() == nextPath.size()) {
            return new Match<>(nextPath, args, end, deeper.error);
        }
        return deeper;
    }

    private static <T> T parseArgument(ArgumentType<T> type, StringReader reader) throws CommandSyntaxException {
        return type.parse(reader);
    }

    /** The usage lines under a node the source may use (e.g. "realis locate citta"). */
    public String[] getAllUsage(CommandNode<S> node, S source, boolean restricted) {
        List<String> out = new ArrayList<>();
        collectUsage(node, source, restricted, "", out);
        return out.toArray(new String[0]);
    }

    private void collectUsage(CommandNode<S> node, S source, boolean restricted, String prefix, List<String> out) {
        if (restricted && !node.canUse(source)) return;
        if (node.getCommand() != null && !prefix.isEmpty()) out.add(prefix);
        for (CommandNode<S> child : node.getChildren()) {
            collectUsage(child, source, restricted, prefix.isEmpty() ? child.getUsageText() : prefix + " " + child.getUsageText(), out);
        }
    }
}
