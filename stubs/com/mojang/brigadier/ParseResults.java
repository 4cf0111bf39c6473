// Stand-in for Brigadier (not the real code): the outcome of parsing a command text (nodes matched, arguments, error).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public record ParseResults<S>(S source, String input, List<CommandNode<S>> nodes, Map<String, Object> arguments,
                              int cursor, CommandSyntaxException error) {
    public StringReader getReader() {
        StringReader r = new StringReader(input);
        r.setCursor(cursor);
        return r;
    }

    public S getSource() {
        return source;
    }
}
