/*
 * Boots a single shared Start for every test class, on a temporary world whose data pack holds one
 * testmod:pressing recipe, with a second mod that registers the pressing and rolling serializers.
 * The static fields initialise in source order: the registrations exist before GAME's boot posts
 * RegisterEvent, and the world is written before the server reads it. The helpers run commands as
 * the default or a given player, capture only the chat sent during an action, and read back recipe
 * files from the sytalio pack in that world.
 */
package com.sytalio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.Start;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.JsonRecipeSerializer;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** One game for all tests, booted through the example's start with another mod that adds two recipe types. */
final class TestGame {
    static final DeferredRegister<RecipeSerializer<?>> OTHER_MOD =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "testmod");

    static {
        // Pressing names its item and result fields in the first list and its option in the
        // second; the tests show "time" being treated as a number.
        OTHER_MOD.register("pressing", () -> new JsonRecipeSerializer(List.of("ingredients", "result"), List.of("time")));
        // Rolling has no recipe in any pack, so it has no template to learn from.
        OTHER_MOD.register("rolling", () -> new JsonRecipeSerializer(List.of("input", "output"), List.of()));
    }

    static final Path WORLD = world();
    /**
     * OTHER_MOD::register attaches the deferred register to the mod bus that Start creates for the
     * other mod, so its entries are added when Start posts RegisterEvent.
     */
    static final Start GAME = Start.start(WORLD, OTHER_MOD::register);

    private TestGame() {
    }

    /** A world whose data pack holds one recipe of testmod:pressing, the other mod's template. */
    private static Path world() {
        try {
            // A new temporary folder on each run, so files from earlier runs never leak into the
            // tests.
            Path world = Files.createTempDirectory("sytalio-world");
            writePack(world, "testpack", "data/testmod/recipe/pressing_iron.json", """
                    {"type": "testmod:pressing", "group": "x",
                     "ingredients": [{"item": "minecraft:iron_ore"}, {"fluid": "minecraft:water", "amount": 250}],
                     "result": {"id": "minecraft:iron_ingot", "count": 2}, "time": 100, "heat": "low"}""");
            return world;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void writePack(Path world, String pack, String file, String json) throws IOException {
        Path root = world.resolve("datapacks").resolve(pack);
        // Creates the nested folders for the file's path inside the pack.
        Files.createDirectories(root.resolve(file).getParent());
        // The pack descriptor is rewritten on each call, so writing a second file to the same pack
        // is harmless.
        Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 48, \"description\": \"\"}}");
        Files.writeString(root.resolve(file), json);
    }

    static List<String> run(String command) {
        return GAME.run(command);
    }

    /** Runs a command as another player and returns what it received. */
    static List<String> runAs(ServerPlayer player, String command) {
        // Goes through the server's command manager with the given player's source, not
        // GAME.player's.
        return chatAfter(player, () -> GAME.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
    }

    /** The messages the player received during the action, colour codes removed. */
    static List<String> chatAfter(ServerPlayer player, Runnable action) {
        // The chat log size is recorded before the action, so only messages added during the
        // action are returned. "§" and the character after it are stripped as colour codes.
        int seen = player.getChatLog().size();
        action.run();
        return player.getChatLog().subList(seen, player.getChatLog().size()).stream()
                .map(Component::getString).map(s -> s.replaceAll("§.", "")).toList();
    }

    static Path recipeFile(String name) {
        // The path where the mod writes saved recipes inside the world's sytalio data pack.
        return WORLD.resolve("datapacks/sytalio/data/sytalio/recipe/" + name + ".json");
    }

    static JsonObject recipe(String name) {
        try {
            return JsonParser.parseString(Files.readString(recipeFile(name))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
