// Stand-in for Brigadier (com.mojang.brigadier): an error in the command input, with its position.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) { this(message, null, -1); }

    public CommandSyntaxException(Message message, String input, int cursor) {
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return message.getString();
        int end = Math.min(cursor, input.length());
        // Unlike Brigadier, there is no "..." prefix when more than 10 characters come before the
        // cursor.
        return message.getString() + " at position " + cursor + ": " + input.substring(Math.max(0, end - 10), end) + "<--[HERE]";
    }
}
