// Stand-in for Brigadier (not the real code): a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && ((peek() >= '0' && peek() <= '9') || peek() == '-' || peek() == '.')) cursor++;
        String number = string.substring(start, cursor);
        if (number.isEmpty()) throw CommandSyntaxException.at(this, "Expected integer");
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.at(this, "Invalid integer '" + number + "'");
        }
    }
}
