/*
 * Registers a Brigadier command tree under sytalio, with ecc redirected to it, that lists,
 * previews, removes and reloads custom recipe JSON kept by RecipeStore, and lets operators create
 * new recipes and tags. Each create branch reads its arguments from the parsed context and passes
 * them to a RecipeStore writer. finish or createTag then reports the save and starts a reload, and
 * sends a second message when the returned future completes. The modded_craft branch builds a
 * per-type schema map from the loaded recipes once, on first lookup, and uses it for type analysis
 * and tab completion. doCreateSmart copies a loaded recipe of the requested type, swaps in the new
 * inputs and output, applies key=value extras, and writes the JSON only if the serializer's codec
 * parses it. Optional arguments are detected by catching the IllegalArgumentException that
 * CommandContext getters throw for an argument that was not parsed on the matched path.
 */
package com.sytalio.command;

import com.sytalio.menu.EccMenus;
import com.sytalio.recipe.Ing;
import com.sytalio.recipe.RecipeStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.ForgeRegistries;

/** Command tree for {@code /sytalio} (alias {@code /ecc}). */
public final class EccCommands {

    /**
     * Only static members are used, so no instance is ever made.
     */
    private EccCommands() {}

    /**
     * Used by both preview and remove. RecipeStore.list is called on every suggestion request, so
     * recipes saved after registration are suggested too.
     */
    private static final SuggestionProvider<CommandSourceStack> EXISTING_RECIPES =
            (ctx, builder) -> SharedSuggestionProvider.suggest(
                    RecipeStore.list(ctx.getSource().getServer()), builder);

    /**
     * Permission level 2 is applied to create, reload and remove. Preview and list have no
     * requirement.
     */
    private static final Predicate<CommandSourceStack> ADMIN = src -> src.hasPermission(2);

    /**
     * Every ingredient slot in every branch goes through this, so each one parses and
     * tab-completes in the same way.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Ing> ingArg(String name) {
        return Commands.argument(name, IngredientArgument.ingredient())
                .suggests(IngredientArgument::suggest);
    }

    /**
     * A requirement placed on a literal also blocks every node below it. Gating create once
     * therefore covers all its subcommands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext buildCtx) {
        var craftingTable = Commands.literal("crafting_table")
                .then(buildShaped(buildCtx))
                .then(buildShapeless(buildCtx));

        // The last argument is the default cooking time in ticks. createCooking falls back to it
        // when cookingtime is omitted, e.g. a blastfurnace recipe with no time gets 100.
        var craft = Commands.literal("craft")
                .then(craftingTable)
                .then(buildCooking(buildCtx, "furnace", "smelting", 200))
                .then(buildCooking(buildCtx, "blastfurnace", "blasting", 100))
                .then(buildCooking(buildCtx, "smoker", "smoking", 100))
                .then(buildCooking(buildCtx, "campfire", "campfire_cooking", 600))
                .then(buildSmithing(buildCtx))
                .then(buildStonecutting(buildCtx));

        var create = Commands.literal("create")
                .requires(ADMIN)
                .then(Commands.literal("craft_with_gui").executes(EccCommands::openGui))
                .then(craft)
                .then(buildTag())
                .then(buildModded(buildCtx));

        var root = Commands.literal("sytalio")
                .then(Commands.literal("preview").then(Commands.argument("name", StringArgumentType.word())
                        .suggests(EXISTING_RECIPES).executes(EccCommands::previewRecipe)))
                .then(Commands.literal("list").executes(EccCommands::listRecipes))
                .then(Commands.literal("reload").requires(ADMIN).executes(EccCommands::reloadOnly))
                .then(Commands.literal("remove").requires(ADMIN)
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests(EXISTING_RECIPES).executes(EccCommands::removeRecipe)))
                .then(create);

        // dispatcher.register returns the built root node, which the alias needs as its redirect
        // target.
        var node = dispatcher.register(root);
        // Because ecc redirects to the root node, every subcommand, requirement and suggestion
        // works the same under both names.
        dispatcher.register(Commands.literal("ecc").redirect(node));
    }

    // ---------------- recipe-type builders ----------------

    /**
     * Attaches {@code result <item> [count]} to an ingredient chain. The exec runs both right after
     * the item and after the optional count.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> resultClause(CommandBuildContext buildCtx,
                                                                           Command<CommandSourceStack> exec) {
        // exec is attached to both the item node and the count node, so count is optional. The
        // executor reads it through optionalCount, which yields 1 when it is absent. The count
        // must lie between 1 and 64.
        return Commands.literal("result")
                .then(Commands.argument("result", ItemArgument.item(buildCtx))
                        .executes(exec)
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 64)).executes(exec)));
    }

    /**
     * The name is a single word, because StringArgumentType.word() stops at whitespace.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildShapeless(CommandBuildContext buildCtx) {
        return Commands.literal("shapeless")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(ingredientChain(buildCtx, 1)));
    }

    /** ingN -> optional ing(N+1) -> ... -> "result". Up to 9 slots. */
    private static RequiredArgumentBuilder<CommandSourceStack, Ing> ingredientChain(CommandBuildContext buildCtx, int depth) {
        // Each depth builds a fresh node, with its own result clause and a deeper slot. Up to nine
        // ingredients can therefore be given before result, e.g. at depth 3 the player types
        // result or an ing4.
        var arg = ingArg("ing" + depth);
        arg.then(resultClause(buildCtx, EccCommands::createShapeless));
        // The bound of 9 matches the loop in createShapeless. It stops there because no ing10 node
        // exists.
        if (depth < 9) arg.then(ingredientChain(buildCtx, depth + 1));
        return arg;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildShaped(CommandBuildContext buildCtx) {
        return Commands.literal("shaped")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(shapedSlotChain(buildCtx, 1)));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, Ing> shapedSlotChain(CommandBuildContext buildCtx, int depth) {
        // Slots can only be given as a contiguous prefix starting at slot1. createShaped fills any
        // slots after the last one given with Ing.EMPTY.
        var arg = ingArg("slot" + depth);
        arg.then(resultClause(buildCtx, EccCommands::createShaped));
        if (depth < 9) arg.then(shapedSlotChain(buildCtx, depth + 1));
        return arg;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildCooking(CommandBuildContext buildCtx,
                                                                           String literal, String recipeType, int defaultTime) {
        // The lambda captures recipeType and defaultTime, so one createCooking method serves all
        // four station literals.
        Command<CommandSourceStack> exec = ctx -> createCooking(ctx, recipeType, defaultTime);
        // Experience must be at least 0 and cookingtime at least 1. cookingtime sits under
        // experience, so a custom time can only be given after an experience value.
        return Commands.literal(literal)
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(ingArg("ingredient")
                                .then(Commands.argument("result", ItemArgument.item(buildCtx))
                                        .executes(exec)
                                        .then(Commands.argument("experience", FloatArgumentType.floatArg(0.0F))
                                                .executes(exec)
                                                .then(Commands.argument("cookingtime", IntegerArgumentType.integer(1)).executes(exec))))));
    }

    /**
     * Template, base and addition are all required in that order. Only the result count is
     * optional.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildSmithing(CommandBuildContext buildCtx) {
        return Commands.literal("smithing")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(ingArg("template")
                                .then(ingArg("base")
                                        .then(ingArg("addition")
                                                .then(Commands.argument("result", ItemArgument.item(buildCtx))
                                                        .executes(EccCommands::createSmithing)
                                                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                                                .executes(EccCommands::createSmithing)))))));
    }

    /**
     * The result count is optional. createStonecutting reads it itself instead of through
     * optionalCount.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildStonecutting(CommandBuildContext buildCtx) {
        return Commands.literal("stonecutting")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(ingArg("ingredient")
                                .then(Commands.argument("result", ItemArgument.item(buildCtx))
                                        .executes(EccCommands::createStonecutting)
                                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                                .executes(EccCommands::createStonecutting)))));
    }

    // ---------------- modded_craft ----------------

    /** {@code ecc create modded_craft <type> <name> <input> <output> [count] [extras…]} for every registered recipe serializer. */
    private static LiteralArgumentBuilder<CommandSourceStack> buildModded(CommandBuildContext buildCtx) {
        // The types subcommand runs both with no filter and with a greedy filter that may contain
        // spaces.
        var moddedCraft = Commands.literal("modded_craft")
                .then(Commands.literal("types").executes(EccCommands::listModdedTypes)
                        .then(Commands.argument("filter", StringArgumentType.greedyString())
                                .executes(EccCommands::listModdedTypes)));
        // One literal is added per serializer key, sorted by string form. The set of literals is
        // fixed when register runs. After the output, the tree allows a count followed by optional
        // extras, or extras directly. Every path runs doCreateSmart with the captured type.
        ForgeRegistries.RECIPE_SERIALIZERS.getKeys().stream()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .forEach(type -> moddedCraft.then(Commands.literal(type.toString())
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("input", IngredientsArgument.ingredients())
                                        .suggests(IngredientsArgument::suggest)
                                        .then(Commands.argument("output", ItemArgument.item(buildCtx))
                                                .executes(ctx -> doCreateSmart(ctx, type))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                                        .executes(ctx -> doCreateSmart(ctx, type))
                                                        .then(Commands.argument("extras", StringArgumentType.greedyString())
                                                                .suggests(suggestExtras(type))
                                                                .executes(ctx -> doCreateSmart(ctx, type))))
                                                .then(Commands.argument("extras", StringArgumentType.greedyString())
                                                        .suggests(suggestExtras(type))
                                                        .executes(ctx -> doCreateSmart(ctx, type))))))));
        // The literal is returned after all per-type children have been attached to it.
        return moddedCraft;
    }

    // ---------------- tag ----------------

    private static LiteralArgumentBuilder<CommandSourceStack> buildTag() {
        // The tag name is a single word. The values follow as a chain of ingredient arguments.
        return Commands.literal("tag")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(tagValueChain(1)));
    }

    /** valN -> optional val(N+1) -> execute. Up to 16 values. */
    private static RequiredArgumentBuilder<CommandSourceStack, Ing> tagValueChain(int depth) {
        // Unlike the recipe chains, each value node executes directly, so any count from 1 to 16
        // values is accepted. The bound matches the loop in createTag.
        var arg = ingArg("val" + depth).executes(EccCommands::createTag);
        if (depth < 16) arg.then(tagValueChain(depth + 1));
        return arg;
    }

    // ---------------- actions ----------------

    private static int openGui(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Only a server player can open the menu. Console and command-block sources get the
        // failure message and a result of 0.
        if (src.getEntity() instanceof ServerPlayer player) {
            EccMenus.openBuilder(player);
            return 1;
        }
        src.sendFailure(Component.literal("This command must be run by a player."));
        return 0;
    }

    /** {@code ecc list} — all custom recipe names. */
    private static int listRecipes(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        // The returned count also serves as the command's result value, so an empty store yields
        // 0.
        List<String> names = RecipeStore.list(server);
        if (names.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("§7No custom recipes yet."), false);
        } else {
            ctx.getSource().sendSuccess(() -> Component.literal(
                    "§eCustom recipes (" + names.size() + "): §f" + String.join(", ", names)), false);
        }
        return names.size();
    }

    /** {@code ecc preview <name>} — describe a saved recipe as chat text. */
    private static int previewRecipe(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        JsonObject json;
        // A read error is reported with its message. A null return is handled separately below, as
        // a missing recipe.
        try {
            json = RecipeStore.read(src.getServer(), name);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§cFailed to read recipe: " + e.getMessage()));
            return 0;
        }
        if (json == null) {
            src.sendFailure(Component.literal("§cNo recipe named '" + name + "'."));
            return 0;
        }
        // The header shows the name as RecipeStore.sanitize normalises it, the same form finish
        // reports when saving.
        src.sendSuccess(() -> describe(RecipeStore.sanitize(name), json), false);
        return 1;
    }

    private static Component describe(String name, JsonObject json) {
        // A missing type becomes "?", which falls to the default branch and prints the raw JSON.
        String type = json.has("type") ? json.get("type").getAsString() : "?";
        // Only the minecraft: prefix is stripped, e.g. "minecraft:smelting" becomes "smelting" and
        // picks the cooking case. Any other namespace keeps its prefix and reaches the default
        // branch.
        String shortType = type.startsWith("minecraft:") ? type.substring("minecraft:".length()) : type;

        StringBuilder sb = new StringBuilder();
        sb.append("§6§l").append(name).append("§r §8(").append(shortType).append(")");

        switch (shortType) {
            case "crafting_shaped" -> {
                sb.append("\n§7Workbench (shaped):");
                JsonArray pattern = json.getAsJsonArray("pattern");
                for (JsonElement row : pattern) {
                    // Spaces in a pattern row are drawn as a middle dot so empty cells stay
                    // visible, e.g. "A A" shows as "A·A".
                    sb.append("\n  §f[").append(row.getAsString().replace(' ', '·')).append("§f]");
                }
                JsonObject key = json.getAsJsonObject("key");
                sb.append("\n§7Legend:");
                // Each legend entry pairs a pattern character with its ingredient, in the JSON
                // object's key order.
                for (Map.Entry<String, JsonElement> e : key.entrySet()) {
                    sb.append("\n  §e").append(e.getKey()).append(" §7= §f")
                            .append(renderIngredient(e.getValue()));
                }
                sb.append("\n§7Result: §a").append(renderResult(json.get("result")));
            }
            case "crafting_shapeless" -> {
                sb.append("\n§7Workbench (shapeless):");
                sb.append("\n§7Ingredients: §f").append(renderIngredientList(json.getAsJsonArray("ingredients")));
                sb.append("\n§7Result: §a").append(renderResult(json.get("result")));
            }
            // The four cooking types share one layout: ingredient, arrow, result.
            case "smelting", "blasting", "smoking", "campfire_cooking" -> {
                sb.append("\n§7").append(renderIngredient(json.get("ingredient")))
                        .append(" §8→ §a").append(renderResult(json.get("result")));
                if (json.has("experience")) {
                    sb.append("\n§7Experience: §f").append(json.get("experience").getAsFloat());
                }
                if (json.has("cookingtime")) {
                    // No newline is added here, so the time goes on the experience line, or on the
                    // ingredient line when experience is absent.
                    sb.append("§7  Time: §f").append(json.get("cookingtime").getAsInt()).append(" ticks");
                }
            }
            case "smithing_transform" -> {
                sb.append("\n§7Smithing table:");
                sb.append("\n  §7Template: §f").append(renderIngredient(json.get("template")));
                sb.append("\n  §7Base: §f").append(renderIngredient(json.get("base")));
                sb.append("\n  §7Addition: §f").append(renderIngredient(json.get("addition")));
                sb.append("\n§7Result: §a").append(renderResult(json.get("result")));
            }
            case "stonecutting" -> {
                // A plain string result keeps its count beside it, defaulting to 1; an object result
                // carries its own.
                int count = json.has("count") ? json.get("count").getAsInt() : 1;
                JsonElement result = json.get("result");
                sb.append("\n§7Stonecutter: §f").append(renderIngredient(json.get("ingredient")))
                        .append(" §8→ §a").append(result.isJsonPrimitive() ? count + "x " + result.getAsString() : renderResult(result));
            }
            // Any type without a dedicated case is shown as its full JSON text.
            default -> sb.append("\n§7(raw) §f").append(json);
        }
        return Component.literal(sb.toString());
    }

    /**
     * Each element is rendered on its own and the results are joined with coloured commas, in
     * array order.
     */
    private static String renderIngredientList(JsonArray arr) {
        List<String> parts = new ArrayList<>();
        for (JsonElement e : arr) parts.add(renderIngredient(e));
        return String.join("§7, §f", parts);
    }

    /** Renders any ingredient JSON shape (single, array, or choice) as readable text. */
    private static String renderIngredient(JsonElement element) {
        // An array lists alternatives. Each element is rendered recursively and joined with "or",
        // e.g. [{item:a},{tag:b}] becomes "a or #b".
        if (element.isJsonArray()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement e : element.getAsJsonArray()) parts.add(renderIngredient(e));
            return String.join(" §7or §f", parts);
        }
        JsonObject o = element.getAsJsonObject();
        // Tags are written with a leading '#' to set them apart from item ids.
        if (o.has("tag")) return "#" + o.get("tag").getAsString();
        if (o.has("item")) return o.get("item").getAsString();
        // Any other object shape, such as a custom ingredient type, is shown as raw JSON.
        return o.toString();
    }

    private static String renderResult(JsonElement element) {
        // A plain string result is just the item id, with no count prefix.
        if (element.isJsonPrimitive()) return element.getAsString();
        JsonObject o = element.getAsJsonObject();
        // An object without count means one item, e.g. {"id":"minecraft:stick","count":4} renders
        // as "4x minecraft:stick" and {"id":"minecraft:stick"} as "1x minecraft:stick".
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        // The writers put the item under "id"; older recipes hold it under "item".
        String item = o.has("id") ? o.get("id").getAsString() : o.has("item") ? o.get("item").getAsString() : "?";
        String s = count + "x " + item;
        // NBT content is only flagged, not shown.
        if (o.has("nbt")) s += " §8(+nbt)";
        return s;
    }

    private static int reloadOnly(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // The start message uses true, so it is also broadcast to operators. The completion
        // message runs once the future returned by reload completes.
        src.sendSuccess(() -> Component.literal("§7Reloading custom recipes…"), true);
        RecipeStore.reload(src.getServer())
                .thenRun(() -> src.sendSuccess(() -> Component.literal("§aCustom recipes reloaded."), true));
        // The command returns 1 at once, before the reload finishes.
        return 1;
    }

    private static int removeRecipe(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        try {
            // A false return means no recipe of that name existed. Exceptions from the store are
            // reported separately in the catch.
            if (RecipeStore.remove(src.getServer(), name)) {
                src.sendSuccess(() -> Component.literal("§aRemoved recipe §e" + RecipeStore.sanitize(name) + "§a. Reloading…"), true);
                // The reload is started but not awaited, and unlike finish no completion message
                // is sent.
                RecipeStore.reload(src.getServer());
                return 1;
            }
            src.sendFailure(Component.literal("§cNo recipe named '" + name + "'."));
            return 0;
        } catch (Exception e) {
            src.sendFailure(Component.literal("§cFailed to remove recipe: " + e.getMessage()));
            return 0;
        }
    }

    // ---------------- create actions ----------------

    private static int createShapeless(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // The result stack takes the optional count, which is 1 when count is not given.
        ItemStack result = ItemArgument.getItem(ctx, "result").createItemStack(optionalCount(ctx), false);

        List<Ing> ings = new ArrayList<>();
        // The loop stops at the first ingN that was not parsed. Since the chain only allows a
        // contiguous prefix, ings holds exactly the given ingredients in order, e.g. three
        // ingredients give a list of size 3.
        for (int i = 1; i <= 9; i++) {
            try { ings.add(IngredientArgument.getIngredient(ctx, "ing" + i)); }
            catch (IllegalArgumentException notPresent) { break; }
        }
        try {
            // Any failure in the writer, whether validation or I/O, is shown with its message and
            // skips finish, so nothing is announced as saved.
            RecipeStore.writeShapeless(src.getServer(), name, ings, result);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        finish(src, name);
        return 1;
    }

    private static int createShaped(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        ItemStack result = ItemArgument.getItem(ctx, "result").createItemStack(optionalCount(ctx), false);

        // Index i holds slot i+1. With slot1 to slot4 given, the grid is [s1,s2,s3,s4] followed by
        // five Ing.EMPTY entries.
        Ing[] grid = new Ing[9]; // slot1..slot9; unfilled -> EMPTY
        for (int i = 0; i < 9; i++) {
            try { grid[i] = IngredientArgument.getIngredient(ctx, "slot" + (i + 1)); }
            catch (IllegalArgumentException notPresent) { grid[i] = Ing.EMPTY; }
        }
        try {
            RecipeStore.writeShaped(src.getServer(), name, grid, result);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        finish(src, name);
        return 1;
    }

    private static int createCooking(CommandContext<CommandSourceStack> ctx, String recipeType,
                                     int defaultTime) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        Ing ingredient = IngredientArgument.getIngredient(ctx, "ingredient");
        // The cooking branch has no count argument, so the result stack always has a count of 1.
        ItemStack result = ItemArgument.getItem(ctx, "result").createItemStack(1, false);

        // Experience defaults to 0 when it is not given.
        float experience = 0.0F;
        try { experience = FloatArgumentType.getFloat(ctx, "experience"); }
        catch (IllegalArgumentException ignored) { }
        // The station default is used unless cookingtime was given, e.g. 600 ticks for campfire.
        int cookingTime = defaultTime;
        try { cookingTime = IntegerArgumentType.getInteger(ctx, "cookingtime"); }
        catch (IllegalArgumentException ignored) { }

        try {
            RecipeStore.writeCooking(src.getServer(), name, recipeType, ingredient, result, experience, cookingTime);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        finish(src, name);
        return 1;
    }

    private static int createSmithing(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        Ing template = IngredientArgument.getIngredient(ctx, "template");
        Ing base = IngredientArgument.getIngredient(ctx, "base");
        Ing addition = IngredientArgument.getIngredient(ctx, "addition");
        // The count is read before the stack is built so the stack carries it. It is 1 when count
        // is absent.
        int count = 1;
        try { count = IntegerArgumentType.getInteger(ctx, "count"); }
        catch (IllegalArgumentException ignored) { }
        ItemStack result = ItemArgument.getItem(ctx, "result").createItemStack(count, false);

        try {
            RecipeStore.writeSmithing(src.getServer(), name, template, base, addition, result);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        finish(src, name);
        return 1;
    }

    private static int createStonecutting(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        Ing ingredient = IngredientArgument.getIngredient(ctx, "ingredient");
        // The stack is built with count 1. The count is handed to writeStonecutting as a separate
        // argument instead.
        ItemStack result = ItemArgument.getItem(ctx, "result").createItemStack(1, false);
        int count = 1;
        try { count = IntegerArgumentType.getInteger(ctx, "count"); }
        catch (IllegalArgumentException ignored) { }

        try {
            RecipeStore.writeStonecutting(src.getServer(), name, ingredient, result, count);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        finish(src, name);
        return 1;
    }

    // ---------------- modded_craft ----------------

    /**
     * Lists the installed recipe serializers. With a filter fragment, narrows to matching ids.
     * If exactly one type matches (or an exact id is given), shows what it needs via {@link #analyzeType}.
     */
    private static int listModdedTypes(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String filter;
        // The filter is lowercased and trimmed. When the filter argument is absent, the filter
        // becomes empty, which selects the per-mod summary.
        try { filter = StringArgumentType.getString(ctx, "filter").toLowerCase(Locale.ROOT).trim(); }
        catch (IllegalArgumentException notPresent) { filter = ""; }
        List<String> ids = ForgeRegistries.RECIPE_SERIALIZERS.getKeys().stream()
                .map(ResourceLocation::toString).sorted().toList();

        // No filter -> summarize by mod namespace.
        if (filter.isEmpty()) {
            Map<String, Integer> byMod = new TreeMap<>();
            for (String id : ids) {
                // ResourceLocation.toString() is always "namespace:path", so the text before the
                // first colon is the namespace.
                String mod = id.substring(0, id.indexOf(':'));
                byMod.merge(mod, 1, Integer::sum);
            }
            StringBuilder sb = new StringBuilder("§e" + ids.size() + " recipe types across " + byMod.size() + " mods:§r");
            byMod.forEach((mod, n) -> sb.append("\n  §b").append(mod).append(" §7(").append(n).append(')'));
            sb.append("\n§7Use §f/ecc create modded_craft types <mod>§7 to list a mod's types.");
            src.sendSuccess(() -> Component.literal(sb.toString()), false);
            // With no filter, the result value is the number of namespaces.
            return byMod.size();
        }

        // Filter: substring-match ids.
        final String f = filter;
        // The filter is matched as a plain substring of the full id, e.g. "smelt" matches
        // "minecraft:smelting".
        List<String> matches = ids.stream().filter(id -> id.contains(f)).toList();
        if (matches.isEmpty()) {
            src.sendFailure(Component.literal("§cNo recipe type matches '" + f + "'."));
            return 0;
        }
        // An exact id wins even if other ids also contain it as a substring. A single substring
        // match is treated the same way. Both cases go straight to the analysis.
        if (matches.size() == 1 || ids.contains(f)) {
            final String exact = ids.contains(f) ? f : matches.get(0);
            src.sendSuccess(() -> analyzeType(src.getServer(), ResourceLocation.parse(exact)), false);
            return 1;
        }
        StringBuilder sb = new StringBuilder("§e" + matches.size() + " recipe type(s) matching '" + f + "':§r");
        matches.forEach(id -> sb.append("\n  §f").append(id));
        // The hint uses the first match in sorted order as its example.
        sb.append("\n§7Pick one to see what it needs, e.g. §f/ecc create modded_craft types " + matches.get(0));
        src.sendSuccess(() -> Component.literal(sb.toString()), false);
        return matches.size();
    }

    // ---- dynamic schema learning (structural, not mod/type hard-coded) ----
    //
    // Recipe formats aren't in the registry — each type stores whatever its deserializer reads, so
    // we learn them from the loaded recipes: which keys hold items vs scalars vs other values vs fluids.

    private static final int MAX_ENUM = 16;

    /**
     * This is returned for any type with no loaded recipes. Its recipeCount is 0, so isEmpty() is
     * true.
     */
    private static final TypeSchema EMPTY_SCHEMA =
            new TypeSchema(Set.of(), Set.of(), Map.of(), Set.of(), Set.of(), Set.of(), false, false, 0);

    /**
     * A learned schema + how many loaded recipes of that type it was built from. Carrying the count
     * (rather than just the fields) lets callers tell "this type isn't loaded" apart from "loaded,
     * and its schema genuinely has no fields".
     */
    private record TypeSchema(Set<String> inputKeys, Set<String> outputKeys,
                              Map<String, Set<String>> stringValues,
                              Set<String> numberKeys, Set<String> boolKeys, Set<String> otherKeys,
                              boolean fluidInput, boolean fluidOutput, int recipeCount) {
        boolean isEmpty() { return recipeCount == 0; }
        /**
         * Input and output keys and the fluid flags do not count as options. Only the scalar and
         * complex extra keys do.
         */
        boolean hasOptions() {
            return !stringValues.isEmpty() || !numberKeys.isEmpty() || !boolKeys.isEmpty() || !otherKeys.isEmpty();
        }
    }

    /**
     * This field is only assigned in schema, and only while it is null. The map therefore reflects
     * the recipes that were loaded at the first lookup.
     */
    private static volatile Map<ResourceLocation, TypeSchema> allSchemas; // built lazily on first use

    private static TypeSchema schema(MinecraftServer server, ResourceLocation type) {
        // The volatile field is read once into a local. The lock and the second null check inside
        // it ensure that two threads racing on the first lookup build the map only once.
        Map<ResourceLocation, TypeSchema> m = allSchemas;
        if (m == null) synchronized (EccCommands.class) {
            if (allSchemas == null) allSchemas = buildAllSchemas(server);
            m = allSchemas;
        }
        // Types with no loaded recipe get EMPTY_SCHEMA instead of null.
        return m.getOrDefault(type, EMPTY_SCHEMA);
    }

    private static Map<ResourceLocation, TypeSchema> buildAllSchemas(MinecraftServer server) {
        // These meta keys are never treated as recipe fields. summarizeOptions skips the same set.
        Set<String> META = Set.of("type", "conditions", "group", "category", "show_notification");
        Map<ResourceLocation, Acc> accs = new HashMap<>();
        // Each key is classified in this order: known input key, known output key, boolean,
        // number, string, anything else. For example
        // {"ingredients":[…],"results":[…],"processingTime":100,"heatRequirement":"heated"} puts
        // ingredients in inputKeys, results in outputKeys, processingTime in numberKeys and heated
        // under heatRequirement. A key that is a number in one recipe and a string in another
        // lands in both sets.
        RecipeStore.forEachRecipe(server, (type, r) -> {
            Acc a = accs.computeIfAbsent(type, t -> new Acc());
            a.count++;
            for (String key : r.keySet()) {
                if (META.contains(key)) continue;
                JsonElement v = r.get(key);
                if (isInputKey(key)) {
                    a.inputKeys.add(key);
                    if (containsFluid(v)) a.fluidIn = true;
                } else if (isOutputKey(key)) {
                    a.outputKeys.add(key);
                    if (containsFluid(v)) a.fluidOut = true;
                } else if (v.isJsonPrimitive()) {
                    JsonPrimitive p = v.getAsJsonPrimitive();
                    if (p.isBoolean()) a.boolKeys.add(key);
                    else if (p.isNumber()) a.numberKeys.add(key);
                    else {
                        Set<String> vals = a.stringValues.computeIfAbsent(key, k -> new LinkedHashSet<>());
                        // The check allows the set to grow to MAX_ENUM + 1 distinct values, which
                        // is 17. That extra entry is what marks the key as free text: analyzeType
                        // and suggestExtras both test for more than MAX_ENUM. Repeated values
                        // never count, because the set is a LinkedHashSet.
                        if (vals.size() <= MAX_ENUM) vals.add(p.getAsString());
                    }
                } else {
                    // Arrays, objects and JSON null all end up here as complex keys.
                    a.otherKeys.add(key);
                }
            }
        });
        Map<ResourceLocation, TypeSchema> out = new HashMap<>();
        // Each accumulator's collections become the record's fields directly. The Acc objects are
        // dropped after this.
        accs.forEach((type, a) -> out.put(type, new TypeSchema(a.inputKeys, a.outputKeys, a.stringValues,
                a.numberKeys, a.boolKeys, a.otherKeys, a.fluidIn, a.fluidOut, a.count)));
        return out;
    }

    /**
     * This is a mutable per-type tally. Its insertion-ordered sets keep keys in first-seen order,
     * which is the order analyzeType and the completion code list them.
     */
    private static final class Acc {
        final Set<String> inputKeys = new LinkedHashSet<>(), outputKeys = new LinkedHashSet<>();
        final Map<String, Set<String>> stringValues = new LinkedHashMap<>();
        final Set<String> numberKeys = new LinkedHashSet<>(), boolKeys = new LinkedHashSet<>(), otherKeys = new LinkedHashSet<>();
        boolean fluidIn, fluidOut;
        int count;
    }

    /** Shows a recipe type's learned input/output slots and its usable option keys (with known enum values). */
    private static Component analyzeType(MinecraftServer server, ResourceLocation type) {
        TypeSchema a = schema(server, type);
        // A recipe count of zero means no recipe of this type was loaded. That is reported, not
        // shown as a schema with no fields.
        if (a.isEmpty()) {
            return Component.literal("§cNo loaded recipe of type §e" + type + "§c to analyse.");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("§6§l").append(type).append("§r §7(from ").append(a.recipeCount()).append(" recipe(s))");
        sb.append("\n§eInputs: §f").append(a.inputKeys().isEmpty() ? "-" : String.join(", ", a.inputKeys()))
                .append(a.fluidInput() ? " §7(item+fluid)" : "");
        sb.append("\n§eOutputs: §f").append(a.outputKeys().isEmpty() ? "-" : String.join(", ", a.outputKeys()))
                .append(a.fluidOutput() ? " §7(item+fluid)" : "");
        if (a.hasOptions()) {
            sb.append("\n§eOptions:");
            a.stringValues().forEach((k, vals) -> {
                // A key with more than MAX_ENUM distinct values is shown as free text, not as a
                // value list.
                if (vals.size() > MAX_ENUM) sb.append("\n  §b").append(k).append(" §7= §f<text>");
                else sb.append("\n  §b").append(k).append(" §7= §f").append(String.join("§7, §f", vals));
            });
            a.numberKeys().forEach(k -> sb.append("\n  §b").append(k).append(" §7= §f<number>"));
            a.boolKeys().forEach(k -> sb.append("\n  §b").append(k).append(" §7= §ftrue§7/§ffalse"));
            a.otherKeys().forEach(k -> sb.append("\n  §b").append(k).append(" §7= §8(complex)"));
        }
        sb.append("\n§7Create: §f/ecc create modded_craft ").append(type).append(" <name> <input> <output> [count] [key=value …]");
        sb.append("\n§7Tab-complete the options after the output; values: item, §ftag:id§7, §ffluid:id[:amount]§7, number, true/false (a,b,c for lists).");
        return Component.literal(sb.toString());
    }

    /** Context-aware options for a specific type; knows the current token so Tab works mid-word. */
    private static SuggestionProvider<CommandSourceStack> suggestExtras(ResourceLocation type) {
        // The extras argument is greedy, so builder.getRemaining() holds every token typed so far.
        // Only the text after the last space is completed. For "count=2 heat", lastSpace is 7, the
        // token is "heat", and the offset builder starts 8 characters in, so a suggestion replaces
        // only that word. With no space, lastSpace is -1 and the whole remainder is the token.
        return (ctx, builder) -> {
            TypeSchema a = schema(ctx.getSource().getServer(), type);
            String remaining = builder.getRemaining();
            int lastSpace = remaining.lastIndexOf(' ');
            String token = remaining.substring(lastSpace + 1);  // e.g. "heat" or "heatRequirement="
            SuggestionsBuilder b = builder.createOffset(builder.getStart() + lastSpace + 1);
            int eq = token.indexOf('=');
            if (eq < 0) {
                // Before any '=', every known key is offered with a trailing '='. count= is always
                // included. distinct() is needed because a key can sit in several sets at once.
                List<String> keys = new ArrayList<>();
                a.stringValues().keySet().forEach(k -> keys.add(k + "="));
                a.numberKeys().forEach(k -> keys.add(k + "="));
                a.boolKeys().forEach(k -> keys.add(k + "="));
                a.inputKeys().forEach(k -> keys.add(k + "="));    // item/tag/fluid value
                a.outputKeys().forEach(k -> keys.add(k + "="));   // output override
                keys.add("count=");
                return SharedSuggestionProvider.suggest(keys.stream().distinct().sorted().toList(), b);
            }
            // After '=', values are only offered for keys with a short known value list or for
            // booleans. Number, input and output keys get no suggestions.
            // SharedSuggestionProvider.suggest then filters by what has been typed, e.g.
            // "heatRequirement=he".
            String key = token.substring(0, eq);
            List<String> vals = new ArrayList<>();
            Set<String> enumVals = a.stringValues().get(key);
            if (enumVals != null && enumVals.size() <= MAX_ENUM) {
                enumVals.forEach(v -> vals.add(key + "=" + v));
                // heatRequirement also gets a "none" value, even when no loaded recipe used it.
                if (key.equalsIgnoreCase("heatRequirement")) vals.add(key + "=none");
            } else if (a.boolKeys().contains(key)) {
                vals.add(key + "=true"); vals.add(key + "=false");
            }
            return SharedSuggestionProvider.suggest(vals, b);
        };
    }

    // ---- shared JSON helpers ----

    private static final String[] INPUT_ARRAYS = {"ingredients", "inputs"};
    /**
     * These key lists drive the schema classification, the key skipping in summarizeOptions and
     * the keys that setInputs and setOutput rewrite. In both setters, the array keys are tried
     * before the object keys.
     */
    private static final String[] INPUT_OBJECTS = {"ingredient", "input"};
    private static final String[] OUTPUT_ARRAYS = {"results", "outputs"};
    private static final String[] OUTPUT_OBJECTS = {"result", "output", "result_item"};

    /**
     * Matching is exact and case-sensitive across both input lists.
     */
    private static boolean isInputKey(String k) {
        for (String s : INPUT_ARRAYS) if (s.equals(k)) return true;
        for (String s : INPUT_OBJECTS) if (s.equals(k)) return true;
        return false;
    }

    /**
     * Same exact matching as for inputs. applyExtras also uses this to decide whether an item
     * value is written as an output object.
     */
    private static boolean isOutputKey(String k) {
        for (String s : OUTPUT_ARRAYS) if (s.equals(k)) return true;
        for (String s : OUTPUT_OBJECTS) if (s.equals(k)) return true;
        return false;
    }

    /**
     * This searches at any depth for the fluid marker keys, e.g. an ingredients array
     * [{item…},{"fluid":"x","amount":250}] returns true because of its second element. Primitives
     * are never fluids.
     */
    private static boolean containsFluid(JsonElement v) {
        if (v.isJsonObject()) {
            JsonObject o = v.getAsJsonObject();
            if (o.has("fluid") || o.has("fluidTag") || o.has("FluidName")) return true;
            for (String k : o.keySet()) if (containsFluid(o.get(k))) return true;
        } else if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) if (containsFluid(e)) return true;
        }
        return false;
    }

    // ---------------- modded_craft ----------------

    /**
     * Auto-builds any recipe type by learning its format from an EXISTING loaded recipe of that type.
     * No example means the type can't be auto-built here. Item inputs/output are swapped to the given
     * items; the example's other options are kept and can be overridden with {@code key=value} extras.
     * If the result doesn't deserialize, the type is rejected cleanly (nothing written).
     */
    private static int doCreateSmart(CommandContext<CommandSourceStack> ctx, ResourceLocation type)
            throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        // Empty entries are dropped, as the shapeless writer does, since they have no JSON.
        List<Ing> inputs = IngredientsArgument.get(ctx, "input").stream().filter(i -> !i.isEmpty()).toList();
        if (inputs.isEmpty()) {
            src.sendFailure(Component.literal("§cThe ingredient is empty."));
            return 0;
        }
        int count = optionalCount(ctx);
        ItemStack output = ItemArgument.getItem(ctx, "output").createItemStack(Math.max(count, 1), false);
        // Only the item's registry id is used for the output. The stack itself is not written.
        ResourceLocation outId = ForgeRegistries.ITEMS.getKey(output.getItem());

        // A type with no registered serializer is reported as unknown.
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
        if (serializer == null) {
            src.sendFailure(Component.literal("§cUnknown recipe type '" + type + "'."));
            return 0;
        }

        // The format is learned from a recipe that is currently loaded. Without one, there is no
        // JSON shape to copy.
        JsonObject template = RecipeStore.findTemplate(src.getServer(), type);
        if (template == null) {
            src.sendFailure(Component.literal("§cNo existing §e" + type + "§c recipe is loaded, so I can't learn its format. (This type can't be auto-built.)"));
            return 0;
        }
        // The template is deep-copied before any edits. The conditions key is dropped so the new
        // recipe does not carry the template's load conditions.
        JsonObject json = template.deepCopy();
        json.remove("conditions");

        // Both swaps run before the check. On failure nothing has been written, because json is
        // only a local copy.
        boolean inOk = setInputs(json, inputs);
        boolean outOk = setOutput(json, outId, count);
        if (!inOk || !outOk) {
            src.sendFailure(Component.literal("§cThis recipe type (§e" + type + "§c) is too complex to auto-build (multiple inputs/outputs or fluids)."));
            return 0;
        }
        try {
            // Extras are applied after the swaps, so a key=value for an input or output key
            // overrides the swapped value. A malformed token aborts with its message.
            applyExtras(json, ctx);
        } catch (IllegalArgumentException e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        // The type is set after the extras, so an extra named type is always overwritten with the
        // chosen type.
        json.addProperty("type", type.toString());

        // Pre-check the deserializer so a json it can't read is never written.
        try {
            // Registry-aware ops let the codec resolve item and tag ids against this server's
            // registries during the trial parse.
            RegistryOps<JsonElement> ops = src.getServer().registryAccess().createSerializationContext(JsonOps.INSTANCE);
            DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(ops, json);
            // A parse error means the serializer cannot read this JSON. Its message is shown and
            // the file is not written.
            if (result.error().isPresent()) {
                src.sendFailure(Component.literal("§cThis recipe type (§e" + type + "§c) couldn't be auto-built: "
                        + result.error().get().message()));
                return 0;
            }
        } catch (Exception e) {
            src.sendFailure(Component.literal("§cThis recipe type (§e" + type + "§c) couldn't be auto-built: " + e.getMessage()));
            return 0;
        }

        try {
            RecipeStore.writeRaw(src.getServer(), name, json);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        finish(src, name);
        // The options are summarised from the final JSON, so they include both the template's
        // values and any extras.
        String opts = summarizeOptions(json);
        if (!opts.isEmpty()) src.sendSuccess(() -> Component.literal(
                "§7Options kept from the example: §f" + opts + "§7. Override any with §fkey=value§7 (e.g. §fheatRequirement=none§7)."), false);
        return 1;
    }

    /** A compact list of the non-meta scalar keys in the swapped recipe (the options the example provided). */
    private static String summarizeOptions(JsonObject json) {
        // Meta keys and input or output keys are skipped, and only primitive values are listed.
        // For example, processingTime 100 and heatRequirement "heated" give "processingTime=100,
        // heatRequirement=heated".
        List<String> parts = new ArrayList<>();
        for (String k : json.keySet()) {
            if (k.equals("type") || k.equals("conditions") || k.equals("group")
                    || k.equals("category") || k.equals("show_notification")) continue;
            if (isInputKey(k) || isOutputKey(k)) continue;
            JsonElement v = json.get(k);
            if (v.isJsonPrimitive()) parts.add(k + "=" + v.getAsString());
        }
        return String.join(", ", parts);
    }

    // ---- template swapping ----

    private static boolean isItemIngredient(JsonElement v) {
        // An object counts if it has an item or tag key. An array counts if any element does,
        // checked recursively. Primitives never count.
        if (v.isJsonObject()) {
            JsonObject o = v.getAsJsonObject();
            return o.has("item") || o.has("tag");
        }
        if (v.isJsonArray()) for (JsonElement e : v.getAsJsonArray()) if (isItemIngredient(e)) return true;
        return false;
    }

    /**
     * Only top-level keys are checked here, unlike containsFluid, which searches nested values.
     */
    private static boolean isFluidObject(JsonElement v) {
        if (!v.isJsonObject()) return false;
        JsonObject o = v.getAsJsonObject();
        return o.has("fluid") || o.has("fluidTag") || o.has("FluidName");
    }

    /** Builds [the new ingredients…, then the preserved fluid entries]; drops leftover item slots. */
    private static JsonArray itemsKeepingFluids(JsonArray template, List<Ing> ings) {
        // For example, template [{item A},{item B},{fluid water}] with inputs [X] gives [X,{fluid
        // water}]. The old item entries are dropped and the fluid entries keep their order after
        // the new inputs.
        JsonArray out = new JsonArray();
        for (Ing i : ings) out.add(i.toJson());
        for (JsonElement e : template) if (isFluidObject(e)) out.add(e.deepCopy());
        return out;
    }

    /**
     * The first array key present wins. Otherwise the first object key present that can be handled
     * is rewritten. A false return, when no input key exists or only a fluid object is found,
     * makes doCreateSmart report the type as too complex.
     */
    private static boolean setInputs(JsonObject root, List<Ing> ings) {
        for (String k : INPUT_ARRAYS) {
            if (root.has(k) && root.get(k).isJsonArray()) {
                root.add(k, itemsKeepingFluids(root.getAsJsonArray(k), ings));
                return true;
            }
        }
        for (String k : INPUT_OBJECTS) {
            if (!root.has(k)) continue;
            JsonElement v = root.get(k);
            // Checked before the array case, so an array holding any item or tag entry is replaced
            // by the first input alone. The array branch below is only reached for arrays with no
            // item/tag entry. Both this line and the wrapper branch assume inputs has at least one element.
            if (isItemIngredient(v)) { root.add(k, ings.get(0).toJson()); return true; }
            if (v.isJsonArray()) { root.add(k, itemsKeepingFluids(v.getAsJsonArray(), ings)); return true; }
            // A plain fluid object is left alone and the loop tries the next key name.
            if (v.isJsonObject() && !isFluidObject(v)) {
                // wrapper object around the ingredient: replace its inner ingredient part
                JsonObject vo = v.getAsJsonObject().deepCopy();
                // The key set is copied before the loop because vo is written inside it. Only the
                // first matching inner key is replaced.
                for (String ck : new ArrayList<>(vo.keySet())) {
                    if (ck.equals("ingredient") || isItemIngredient(vo.get(ck))) {
                        vo.add(ck, ings.get(0).toJson());
                        root.add(k, vo);
                        return true;
                    }
                }
                // When the wrapper holds no recognisable ingredient, the first input is added
                // under an "ingredient" key.
                vo.add("ingredient", ings.get(0).toJson()); // no item slot found inside: add one as "ingredient"
                root.add(k, vo);
                return true;
            }
        }
        return false;
    }

    /**
     * This returns the index of the first object entry that is not a fluid object. Primitive
     * entries are skipped, and -1 means there is none.
     */
    private static int firstItemResultIndex(JsonArray a) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).isJsonObject() && !isFluidObject(a.get(i))) return i;
        return -1;
    }

    /**
     * The array is deep-copied, then the first item entry is rewritten in place. If there is no
     * item entry, a new one is appended. For example [{fluid…},{id:a,count:2}] has its second
     * entry rewritten.
     */
    private static JsonArray replaceFirstResult(JsonArray src, ResourceLocation outId, int count) {
        JsonArray a = src.deepCopy();
        int idx = firstItemResultIndex(a);
        JsonObject target = idx >= 0 ? a.get(idx).getAsJsonObject() : new JsonObject();
        applyResult(target, outId, count);
        if (idx >= 0) a.set(idx, target); else a.add(target);
        return a;
    }

    /**
     * Array output keys are tried first, then object keys. A false return is reported by
     * doCreateSmart as too complex.
     */
    private static boolean setOutput(JsonObject root, ResourceLocation outId, int count) {
        for (String k : OUTPUT_ARRAYS) {
            if (root.has(k) && root.get(k).isJsonArray()) {
                root.add(k, replaceFirstResult(root.getAsJsonArray(k), outId, count));
                return true;
            }
        }
        for (String k : OUTPUT_OBJECTS) {
            if (!root.has(k)) continue;
            JsonElement v = root.get(k);
            // A string result is replaced by the new id string alone, and no count is written.
            if (v.isJsonPrimitive()) { root.addProperty(k, outId.toString()); return true; }
            if (v.isJsonObject()) {
                JsonObject o = v.getAsJsonObject().deepCopy();
                applyResult(o, outId, count);
                root.add(k, o);
                return true;
            }
            if (v.isJsonArray()) { root.add(k, replaceFirstResult(v.getAsJsonArray(), outId, count)); return true; }
        }
        return false;
    }

    /** Writes the id (legacy "item" key kept if present, else "id") and sets count when >1 or already present. */
    private static void applyResult(JsonObject o, ResourceLocation outId, int count) {
        // For example {"item":"a"} with count 1 becomes {"item":outId}. {"id":"a","count":3} with
        // count 1 gets its count set to 1. Any count above 1 is always written.
        String idKey = o.has("item") ? "item" : "id";
        o.addProperty(idKey, outId.toString());
        if (count > 1 || o.has("count")) o.addProperty("count", count);
    }

    /** key=value options → rich JSON values (item/tag/fluid objects, lists, numbers, bools). */
    private static void applyExtras(JsonObject json, CommandContext<CommandSourceStack> ctx) {
        String extras;
        // When the extras argument was not given, there is nothing to apply.
        try { extras = StringArgumentType.getString(ctx, "extras"); }
        catch (IllegalArgumentException none) { return; }
        extras = extras.trim();
        if (extras.isEmpty()) return;
        for (String token : extras.split("\\s+")) {
            int eq = token.indexOf('=');
            // A token with no '=' or with an empty key, e.g. "foo" or "=5", aborts the whole
            // command. doCreateSmart catches the exception, and the partly edited copy is
            // discarded without being written.
            if (eq <= 0) throw new IllegalArgumentException("Option '" + token + "' must be in the form key=value.");
            String key = token.substring(0, eq);
            String valStr = token.substring(eq + 1);
            // Under an output key, a registered item id becomes an {"id","count":1} object. Under
            // any other key, it becomes an {"item"} object.
            boolean output = isOutputKey(key);
            // A value becomes a list when the template already holds an array under that key, or
            // when the value contains a comma. For example "inputs=a,tag:c" gives a two-element
            // array. Empty parts are skipped, so "x=a,," gives [a].
            boolean asList = (json.has(key) && json.get(key).isJsonArray()) || valStr.contains(",");
            if (asList) {
                JsonArray arr = new JsonArray();
                for (String part : valStr.split(",")) if (!part.isEmpty()) arr.add(richValue(part, output));
                json.add(key, arr);
            } else {
                json.add(key, richValue(valStr, output));
            }
        }
    }

    /** A single value token → the JSON value it stands for (item/id, tag, fluid object, number, bool, text). */
    private static JsonElement richValue(String token, boolean asOutput) {
        // The checks run in a fixed order: tag prefix, fluid prefix, registered item id, boolean,
        // whole number, decimal number, and finally plain text. Both prefixes are matched
        // case-insensitively.
        if (token.regionMatches(true, 0, "tag:", 0, 4)) {
            JsonObject o = new JsonObject();
            o.addProperty("tag", token.substring(4));
            return o;
        }
        // The amount is 1000 unless a numeric suffix follows the last colon.
        // "fluid:minecraft:water:250" gives fluid "minecraft:water" with amount 250.
        // "fluid:minecraft:water" keeps 1000, because "water" does not parse as a number.
        // "fluid:water" has no colon, so lc is -1.
        if (token.regionMatches(true, 0, "fluid:", 0, 6)) {
            String rest = token.substring(6);
            long amount = 1000L;
            int lc = rest.lastIndexOf(':');
            if (lc > 0) {
                try { amount = Long.parseLong(rest.substring(lc + 1)); rest = rest.substring(0, lc); }
                catch (NumberFormatException ignored) { /* colon isn't an amount separator */ }
            }
            JsonObject o = new JsonObject();
            o.addProperty("fluid", rest);
            o.addProperty("amount", amount);
            return o;
        }
        // Only ids found in the item registry become objects. An unknown namespaced id fails both
        // number parses and is kept as a plain string.
        if (token.contains(":")) {
            ResourceLocation rl = ResourceLocation.tryParse(token);
            if (rl != null && ForgeRegistries.ITEMS.containsKey(rl)) {
                JsonObject o = new JsonObject();
                if (asOutput) { o.addProperty("id", token); o.addProperty("count", 1); }
                else o.addProperty("item", token);
                return o;
            }
        }
        if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) return new JsonPrimitive(Boolean.parseBoolean(token));
        // Whole numbers are tried as long before double, so "5" stays integral while "2.5" becomes
        // a double.
        try { return new JsonPrimitive(Long.parseLong(token)); } catch (NumberFormatException ignored) { }
        try { return new JsonPrimitive(Double.parseDouble(token)); } catch (NumberFormatException ignored) { }
        return new JsonPrimitive(token);
    }

    // ---------------- tag action ----------------

    private static int createTag(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        String name = StringArgumentType.getString(ctx, "name");
        List<Ing> values = new ArrayList<>();
        // Values are collected from val1 upward until the first missing one. The contiguous chain
        // means this yields every value given, at most 16.
        for (int i = 1; i <= 16; i++) {
            try { values.add(IngredientArgument.getIngredient(ctx, "val" + i)); }
            catch (IllegalArgumentException notPresent) { break; }
        }
        String tagId;
        try {
            // writeTag returns the tag's id, which the messages show both as #id and in the tag:id
            // form that richValue accepts.
            tagId = RecipeStore.writeTag(src.getServer(), name, values);
        } catch (Exception e) {
            src.sendFailure(Component.literal("§c" + e.getMessage()));
            return 0;
        }
        src.sendSuccess(() -> Component.literal(
                "§aSaved tag §e#" + tagId + "§a. Use it as §btag:" + tagId + "§a. Reloading…"), true);
        // The completion message runs after the reload future completes and is not broadcast to
        // operators.
        RecipeStore.reload(src.getServer()).thenRun(() ->
                src.sendSuccess(() -> Component.literal("§aTag §e#" + tagId + "§a is now active!"), false));
        return 1;
    }

    // ---------------- shared ----------------

    /** Optional trailing count: absent → 1. */
    private static int optionalCount(CommandContext<CommandSourceStack> ctx) {
        // This serves shaped, shapeless and modded creation. Parsed counts are always between 1
        // and 64.
        try { return IntegerArgumentType.getInteger(ctx, "count"); }
        catch (IllegalArgumentException notPresent) { return 1; }
    }

    private static void finish(CommandSourceStack src, String name) {
        // The name is shown in its sanitized form. The first message is also broadcast to
        // operators, and the second is sent to the source once the reload future completes.
        String safe = RecipeStore.sanitize(name);
        src.sendSuccess(() -> Component.literal("§aSaved recipe §e" + safe + "§a. Reloading…"), true);
        RecipeStore.reload(src.getServer()).thenRun(() ->
                src.sendSuccess(() -> Component.literal("§aRecipe §e" + safe + "§a is now active!"), false));
    }
}
