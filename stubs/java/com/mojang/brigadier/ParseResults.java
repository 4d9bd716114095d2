// Stand-in for Brigadier (com.mojang.brigadier): the outcome of parsing one input.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** On success context and command are set, else error says why parsing failed. */
public record ParseResults<S>(String input, S source, CommandContext<S> context, Command<S> command, CommandSyntaxException error) {
}
