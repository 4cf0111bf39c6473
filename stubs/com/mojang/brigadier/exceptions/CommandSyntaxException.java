// Stand-in for Brigadier (not the real code): a parse or execution error, with where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException at(StringReader reader, String text) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** The text near the error, ending with a marker: "...text<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        StringBuilder sb = new StringBuilder();
        if (c > CONTEXT_AMOUNT) sb.append("...");
        sb.append(input, Math.max(0, c - CONTEXT_AMOUNT), c);
        return sb.append("<--[HERE]").toString();
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }
}
