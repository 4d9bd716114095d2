// Stand-in for Brigadier (com.mojang.brigadier): one completion text and where it goes in the input.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) { this.start = start; this.text = text; }

    public int getStart() { return start; }
    public String getText() { return text; }
    public String apply(String input) { return input.substring(0, start) + text; }
}
