// Stand-in for Brigadier (not the real code): holds the command tree, parses text against it and runs the command found.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parsing walks the tree word by word (words separated by one space). At each node the children the
 * source may use (requires) are tried: a literal whose word matches is taken alone; otherwise each
 * argument child is tried in order, with backtracking. The deepest match wins. Children the source
 * may not use are invisible, so a command without permission is an unknown command.
 */
public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    /** Parses input and runs the command of the last node; throws when input is not a complete command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parseNodes(root, input, 0, source, new LinkedHashMap<>());
        StringReader at = new StringReader(input);
        at.setCursor(match.cursor);
        if (match.cursor < input.length()) {
            if (match.error != null) throw match.error;
            throw CommandSyntaxException.at(at, match.last == null ? "Unknown command" : "Incorrect argument for command");
        }
        if (match.last == null) throw CommandSyntaxException.at(at, "Unknown command");
        Command<S> command = match.last.getCommand();
        if (command == null) throw CommandSyntaxException.at(at, "Unknown or incomplete command");
        return command.run(new CommandContext<>(source, Map.copyOf(match.arguments)));
    }

    /** How far a parse got: the last node matched, the arguments read, the cursor, and the first argument error met. */
    private record Match<S>(CommandNode<S> last, Map<String, Object> arguments, int cursor, CommandSyntaxException error) {
    }

    private Match<S> parseNodes(CommandNode<S> node, String input, int start, S source, Map<String, Object> args) {
        Match<S> best = new Match<>(node == root ? null : node, args, start, null);
        if (start >= input.length()) return best;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && child.canUse(source)) {
                String word = literal.getLiteral();
                int end = start + word.length();
                if (input.startsWith(word, start) && (end == input.length() || input.charAt(end) == SEPARATOR)) {
                    return descend(child, input, end, source, args);
                }
            }
        }
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            StringReader r = new StringReader(input);
            r.setCursor(start);
            Object value;
            try {
                value = argument.getType().parse(r);
                if (r.canRead() && r.peek() != SEPARATOR) throw CommandSyntaxException.at(r, "Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
                continue;
            }
            Map<String, Object> nextArgs = new LinkedHashMap<>(args);
            nextArgs.put(argument.getName(), value);
            Match<S> m = descend(child, input, r.getCursor(), source, nextArgs);
            if (m.cursor == input.length()) return m;
            if (m.cursor > best.cursor) best = m;
        }
        return firstError != null && best.error == null ? new Match<>(best.last, best.arguments, best.cursor, firstError) : best;
    }

    private Match<S> descend(CommandNode<S> child, String input, int end, S source, Map<String, Object> args) {
        if (end + 1 >= input.length()) return new Match<>(child, args, end, null);
        Match<S> deeper = parseNodes(child, input, end + 1, source, args);
        if (deeper.last == child) return new Match<>(child, args, end, deeper.error);
        return deeper;
    }
}
