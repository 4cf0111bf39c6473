// Stand-in for Brigadier (not the real code): a parse or execution error, with where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String input;
    private final int cursor;

    private CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    /** An error at the reader's cursor. */
    public static CommandSyntaxException at(StringReader reader, String message) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    /** The message followed by the text just before the error and a marker: "... at position 3: rd <--[HERE]". */
    @Override
    public String getMessage() {
        int c = Math.min(input.length(), cursor);
        String near = (c > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, c - CONTEXT_AMOUNT), c);
        return super.getMessage() + " at position " + cursor + ": " + near + "<--[HERE]";
    }
}
