/*
 * Brigadier argument that reads a comma-separated run of ingredient tokens into a list, handing
 * each token to a single IngredientArgument. The list ends at the first character after a token
 * that is not a comma, so a space ends it.
 */
package com.sytalio.command;

import com.sytalio.recipe.Ing;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;

/**
 * A comma-separated list of ingredients, where each comma-separated segment is an
 * {@link Ing} (item, {@code tag:} tag or {@code empty}). Returns one ingredient per token.
 */
public class IngredientsArgument implements ArgumentType<List<Ing>> {

    private static final Collection<String> EXAMPLES = List.of(
            "minecraft:diamond", "minecraft:diamond,minecraft:gold_ingot");

    /**
     * IngredientArgument has no fields, so one instance is reused for every token.
     */
    private final IngredientArgument single = IngredientArgument.ingredient();

    public static IngredientsArgument ingredients() { return new IngredientsArgument(); }

    @SuppressWarnings("unchecked")
    public static List<Ing> get(CommandContext<CommandSourceStack> ctx, String name) {
        // The context can look the value up only by the raw List class, so the element type is
        // cast back here.
        return (List<Ing>) ctx.getArgument(name, List.class);
    }

    @Override
    public List<Ing> parse(StringReader reader) throws CommandSyntaxException {
        List<Ing> list = new ArrayList<>();
        // At least one token is always read, and a trailing comma, as in minecraft:diamond,
        // followed by nothing, makes the next parse throw Invalid id with an empty id.
        while (true) {
            list.add(single.parse(reader));
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
            } else {
                break;
            }
        }
        return list;
    }

    @Override
    public Collection<String> getExamples() { return EXAMPLES; }

    /** Tab-completion suggests item ids and tags after the last comma. */
    public static CompletableFuture<Suggestions> suggest(CommandContext<CommandSourceStack> ctx,
                                                         SuggestionsBuilder builder) {
        String remaining = builder.getRemaining();
        // For minecraft:stick,dia the last comma is at index 15, so suggestions start after it and
        // cover only dia; with no comma, lastIndexOf gives -1 and the offset stays at the start.
        int comma = remaining.lastIndexOf(',');
        // createOffset takes a position in the whole input, so the comma's position is added to
        // the builder's start.
        SuggestionsBuilder b = builder.createOffset(builder.getStart() + comma + 1);
        return IngredientArgument.suggest(ctx, b);
    }
}
