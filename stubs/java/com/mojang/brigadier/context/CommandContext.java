// Stand-in for Brigadier (com.mojang.brigadier): the source and parsed arguments of one command run.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }

    /** Throws IllegalArgumentException when this parse holds no argument of that name and class. */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (clazz.isInstance(value)) return clazz.cast(value);
        throw new IllegalArgumentException("No argument '" + name + "' of type " + clazz.getSimpleName());
    }
}
