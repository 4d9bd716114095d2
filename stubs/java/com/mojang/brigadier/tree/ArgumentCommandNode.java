// Stand-in for Brigadier (com.mojang.brigadier): a node holding a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> provider;

    public ArgumentCommandNode(String name, ArgumentType<T> type, SuggestionProvider<S> provider,
                               Command<S> command, Predicate<S> requirement, CommandNode<S> redirect) {
        super(name, command, requirement, redirect);
        this.type = type;
        this.provider = provider;
    }

    public ArgumentType<T> getType() { return type; }
    public SuggestionProvider<S> getProvider() { return provider; } // null: use the type's suggestions
}
