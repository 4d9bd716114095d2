/*
 * Brigadier argument that reads one ingredient token and turns it into an Ing: an item id, an item
 * tag after a tag: prefix in any case, or the empty slot. parse consumes only characters that can
 * appear in ids, then checks the token against the item registry and, once tags are loaded, the
 * item tag set. Before throwing, it rewinds the cursor so the error points at the start of the
 * token. The static suggest method drives tab completion and is reused by IngredientsArgument
 * after each comma.
 */
package com.sytalio.command;

import com.sytalio.recipe.Ing;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ResourceLocationException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * One ingredient token: an item id ({@code minecraft:stick}), an item tag
 * ({@code tag:minecraft:planks}) or {@code empty}. Backed by {@link Ing}.
 */
public class IngredientArgument implements ArgumentType<Ing> {

    /**
     * The prefix is checked case-insensitively in parse, so TAG:minecraft:planks also reads as a
     * tag.
     */
    public static final String TAG_PREFIX = "tag:";

    /** Sentinel keyword for the empty (no-item) recipe slot. */
    public static final String EMPTY_KEYWORD = "empty";

    private static final Collection<String> EXAMPLES =
            List.of("minecraft:stick", "diamond", "tag:minecraft:planks", EMPTY_KEYWORD);

    private static final DynamicCommandExceptionType UNKNOWN_ITEM =
            new DynamicCommandExceptionType(id -> Component.literal("Unknown item '" + id + "'"));
    private static final DynamicCommandExceptionType BAD_ID =
            new DynamicCommandExceptionType(id -> Component.literal("Invalid id '" + id + "'"));
    private static final DynamicCommandExceptionType UNKNOWN_TAG =
            new DynamicCommandExceptionType(id -> Component.literal(
                    "Unknown item tag '" + id + "'. Create it first or check the spelling (tab-complete after 'tag:')."));

    public static IngredientArgument ingredient() { return new IngredientArgument(); }

    /**
     * The stored value is an Ing because parse returns Ing.
     */
    public static Ing getIngredient(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, Ing.class);
    }

    @Override
    public Ing parse(StringReader reader) throws CommandSyntaxException {
        // Scanning stops at the first character that is not allowed, such as a comma or space, and
        // leaves it for the caller; IngredientsArgument relies on this to split at commas.
        int start = reader.getCursor();
        while (reader.canRead() && isAllowed(reader.peek())) reader.skip();
        String token = reader.getString().substring(start, reader.getCursor());
        // If nothing was consumed, for example when the input starts with a comma, the result is
        // an Invalid id error with an empty id.
        if (token.isEmpty()) { reader.setCursor(start); throw BAD_ID.createWithContext(reader, ""); }

        // The keyword matches in any case, so EMPTY or Empty also give the empty slot.
        if (token.equalsIgnoreCase(EMPTY_KEYWORD)) return Ing.EMPTY;

        try {
            if (token.toLowerCase(Locale.ROOT).startsWith(TAG_PREFIX)) {
                // The prefix is removed by its length, so tag:minecraft:planks leaves
                // minecraft:planks whatever case the prefix was typed in.
                String tagId = token.substring(TAG_PREFIX.length());
                ResourceLocation tid = ResourceLocation.parse(tagId);
                // validate tag existence only when item tags are available
                ITagManager<Item> tags = ForgeRegistries.ITEMS.tags();
                // The existence check is skipped when there is no tag manager or it has no tag
                // names yet, so in that state any well-formed tag id is accepted.
                if (tags != null && tags.getTagNames().findAny().isPresent()
                        && !tags.isKnownTagName(TagKey.create(Registries.ITEM, tid))) {
                    reader.setCursor(start);
                    // The error message shows the id with a # prefix, for example
                    // #minecraft:planks.
                    throw UNKNOWN_TAG.createWithContext(reader, "#" + tid);
                }
                return Ing.tag(tid);
            }
            // A token with no namespace, such as diamond, parses as minecraft:diamond.
            ResourceLocation id = ResourceLocation.parse(token);
            // any id with the path "air" stands for an empty slot
            if (id.getPath().equals("air")) return Ing.EMPTY;
            if (!ForgeRegistries.ITEMS.containsKey(id)) {
                reader.setCursor(start);
                throw UNKNOWN_ITEM.createWithContext(reader, id.toString());
            }
            return Ing.item(id);
        } catch (ResourceLocationException e) {
            reader.setCursor(start);
            throw BAD_ID.createWithContext(reader, token);
        }
    }

    /**
     * Uppercase letters pass this check but are then rejected by ResourceLocation.parse, which
     * turns them into an Invalid id error instead of a cut-off token.
     */
    private static boolean isAllowed(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || c == '_' || c == '-' || c == '.' || c == ':' || c == '/';
    }

    @Override
    public Collection<String> getExamples() { return EXAMPLES; }

    /** Suggest item ids, "tag:" and "empty"; item tags after the "tag:" prefix. */
    public static CompletableFuture<Suggestions> suggest(CommandContext<CommandSourceStack> ctx,
                                                         SuggestionsBuilder builder) {
        // The text is lower-cased so that typing TAG: also switches to tag suggestions.
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        if (remaining.startsWith(TAG_PREFIX)) {
            List<String> tags = new ArrayList<>();
            // Every known item tag is offered with the tag: prefix in sorted order, and suggest
            // keeps only those that match what has been typed.
            ForgeRegistries.ITEMS.tags().getTagNames().forEach(t -> tags.add(TAG_PREFIX + t.location()));
            tags.sort(String::compareTo);
            return SharedSuggestionProvider.suggest(tags, builder);
        }
        // Outside tag mode, item ids are matched by suggestResource, and the literal prefix and
        // the empty keyword are then added as extra choices.
        SharedSuggestionProvider.suggestResource(ForgeRegistries.ITEMS.getKeys().stream(), builder);
        builder.suggest(TAG_PREFIX);
        builder.suggest(EMPTY_KEYWORD);
        return builder.buildFuture();
    }
}
