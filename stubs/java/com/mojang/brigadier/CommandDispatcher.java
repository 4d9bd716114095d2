// Stand-in for Brigadier (com.mojang.brigadier): the command tree with parsing, execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        Walk walk = new Walk(input, source, -1);
        if (walk.children(root, 0, Map.of())) return new ParseResults<>(input, source, walk.context, walk.command, null);
        return new ParseResults<>(input, source, null, null, walk.error != null ? walk.error
                : new CommandSyntaxException(() -> "Unknown or incomplete command", input, walk.stop));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.error() != null) throw parse.error();
        return parse.command().run(parse.context());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        // This stub ignores the parse's result: it walks the input again and completes only the
        // word after the last space. Brigadier instead completes at the end of the input using the
        // parse's own context.
        Walk walk = new Walk(parse.input(), parse.source(), parse.input().lastIndexOf(' ') + 1);
        walk.children(root, 0, Map.of());
        return CompletableFuture.completedFuture(new Suggestions(walk.suggestions));
    }

    /** One pass over the input: parses if wordStart is -1, else collects suggestions for the word at wordStart. */
    private final class Walk {
        final String input;
        final S source;
        final int wordStart;
        final List<Suggestion> suggestions = new ArrayList<>();
        CommandSyntaxException error; // the deepest argument error
        int stop; // the furthest position parsing reached
        CommandContext<S> context;
        Command<S> command;

        Walk(String input, S source, int wordStart) {
            this.input = input;
            this.source = source;
            this.wordStart = wordStart;
        }

        /** Matches the word at start against the children of node; true once a whole command is parsed. */
        boolean children(CommandNode<S> node, int start, Map<String, Object> args) {
            List<CommandNode<S>> children = (node.getRedirect() != null ? node.getRedirect() : node).getChildren();
            int space = input.indexOf(' ', start);
            String word = input.substring(start, space < 0 ? input.length() : space);
            for (CommandNode<S> child : children) {
                if (child instanceof ArgumentCommandNode || !child.canUse(source)) continue;
                if (start == wordStart && child.getName().regionMatches(true, 0, word, 0, word.length())) {
                    suggestions.add(new Suggestion(start, child.getName()));
                } else if (start != wordStart && child.getName().equals(word)) {
                    return next(child, start + word.length(), args);
                }
            }
            for (CommandNode<S> child : children) {
                if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                if (start == wordStart) {
                    suggest(arg, start, args);
                    continue;
                }
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                Map<String, Object> more = new HashMap<>(args);
                try {
                    more.put(arg.getName(), arg.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    fail(e);
                    continue;
                }
                int end = reader.getCursor();
                if (start < wordStart && end == input.length()) {
                    suggest(arg, start, args); // the last word lies inside this (greedy) argument
                } else if (end < input.length() && input.charAt(end) != ' ') {
                    fail(new CommandSyntaxException(() -> "Expected whitespace to end one argument, but found trailing data", input, end));
                } else if (next(child, end, more)) {
                    return true;
                }
            }
            stop = Math.max(stop, start);
            return false;
        }

        /** Goes on after node, whose text ends at end. */
        boolean next(CommandNode<S> node, int end, Map<String, Object> args) {
            if (end < input.length()) return children(node, end + 1, args);
            if (node.getCommand() == null || wordStart >= 0) {
                stop = Math.max(stop, end);
                return false;
            }
            context = new CommandContext<>(source, input, args);
            command = node.getCommand();
            return true;
        }

        void fail(CommandSyntaxException e) {
            if (error == null || e.getCursor() > error.getCursor()) error = e;
        }

        void suggest(ArgumentCommandNode<S, ?> arg, int start, Map<String, Object> args) {
            CommandContext<S> ctx = new CommandContext<>(source, input, args);
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                suggestions.addAll((arg.getProvider() != null ? arg.getProvider().getSuggestions(ctx, builder)
                        : arg.getType().listSuggestions(ctx, builder)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // a provider that fails adds nothing
            }
        }
    }
}
