// Stand-in for Brigadier (not the real code): the source, the input and the parsed arguments of one run.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, List<CommandNode<S>> nodes, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.nodes = nodes;
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandContext<S> copyFor(S newSource) {
        return new CommandContext<>(newSource, input, arguments, nodes, command);
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (type.isPrimitive()) type = wrap(type);
        if (!type.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + type);
        return type.cast(value);
    }

    @SuppressWarnings("unchecked")
    private static <V> Class<V> wrap(Class<V> c) {
        if (c == int.class) return (Class<V>) Integer.class;
        if (c == long.class) return (Class<V>) Long.class;
        if (c == double.class) return (Class<V>) Double.class;
        if (c == float.class) return (Class<V>) Float.class;
        if (c == boolean.class) return (Class<V>) Boolean.class;
        return c;
    }
}
