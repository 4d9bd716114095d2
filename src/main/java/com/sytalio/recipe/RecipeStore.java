/*
 * Keeps a world-local datapack of recipe and item-tag JSON files and asks the server to reload it.
 * All paths hang off packRoot, and every method that takes a name passes it through sanitize
 * before touching a file. The typed write methods validate their input, build vanilla JSON, then
 * call ensurePack before writing, so pack.mcmeta exists before any recipe file does; writeRaw
 * skips validation but keeps the same order. list, read and listTags look at the pack folder,
 * while findTemplate, forEachRecipe and collectByType scan the recipes the server has loaded from
 * every pack. Callers run reload after writing so the new files take effect.
 */
package com.sytalio.recipe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

/**
 * Reads, writes and manages the dynamic recipe datapack.
 *
 * <p>Everything the builder produces lives under one folder inside the world:
 * <pre>&lt;world&gt;/datapacks/sytalio/</pre>
 * which is picked up as a world datapack named {@value #PACK_NAME}.
 * Recipes are written as plain vanilla JSON files under
 * {@code data/sytalio/recipe/<name>.json}; a data tag is written as
 * {@code data/sytalio/tags/item/<name>.json}.</p>
 */
public final class RecipeStore {

    private RecipeStore() {
    }

    /** Pretty printed output. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /* ------------------------------------------------------------------ paths */

    public static final String PACK_NAME = "sytalio";
    /**
     * Recipe and tag ids are built from this namespace, so a saved name "iron" becomes
     * sytalio:iron.
     */
    public static final String NAMESPACE = "sytalio";

    /**
     * Gives the folder datapacks/sytalio inside the current world's save directory.
     */
    public static Path packRoot(MinecraftServer server) {
        return server.getWorldPath(LevelResource.DATAPACK_DIR).resolve(PACK_NAME);
    }

    /**
     * Recipe files sit at data/sytalio/recipe under the pack root.
     */
    public static Path recipesDir(MinecraftServer server) {
        return packRoot(server).resolve("data").resolve(NAMESPACE).resolve("recipe");
    }

    /**
     * The name is expected to be sanitized already; every caller passes it through sanitize first.
     */
    private static Path recipeFile(MinecraftServer server, String name) {
        return recipesDir(server).resolve(name + ".json");
    }

    /* --------------------------------------------------------------- naming */

    /** Sanitizes a user-entered recipe name into a safe resource path (no traversal, no spaces). */
    public static String sanitize(String name) {
        // Lowercases and turns every character outside a-z, 0-9, slash, dot, underscore and dash
        // into an underscore, so "My Sword!" becomes "my_sword_".
        String s = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
        // Any ".." pair becomes "_", so "../x" turns into "_/x" and cannot climb above the recipe
        // folder.
        s = s.replace("..", "_");
        // Slashes are kept as subfolders, but leading and trailing ones are stripped, so
        // "/tools/axe/" becomes "tools/axe".
        s = s.replaceAll("^/+", "").replaceAll("/+$", "");
        // An input that ends up empty, such as "///", falls back to "recipe".
        return s.isEmpty() ? "recipe" : s;
    }

    /* -------------------------------------------------------------- pack init */

    /** Creates the datapack root and {@code pack.mcmeta} if missing. */
    private static void ensurePack(MinecraftServer server) throws IOException {
        Path root = packRoot(server);
        // Creating the recipe folder also creates the pack root that pack.mcmeta is written into.
        Files.createDirectories(recipesDir(server));
        Path meta = root.resolve("pack.mcmeta");
        // An existing pack.mcmeta is left untouched, so this runs cheaply before every write.
        if (!Files.exists(meta)) {
            JsonObject pack = new JsonObject();
            JsonObject inner = new JsonObject();
            // Data pack format 48.
            inner.addProperty("pack_format", 48);
            inner.addProperty("description", "Easy Custom Craft recipes");
            pack.add("pack", inner);
            write(meta, GSON.toJson(pack));
        }
    }

    private static void write(Path file, String content) throws IOException {
        // Creating parent folders first lets names with slashes land in nested folders.
        Files.createDirectories(file.getParent());
        // Files.write creates or truncates the file, so saving under an existing name replaces
        // that recipe.
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    /* ----------------------------------------------------------------- query */

    public static boolean exists(MinecraftServer server, String name) {
        // The name is sanitized first, so it answers for the file the write methods would actually
        // use.
        return Files.exists(recipeFile(server, sanitize(name)));
    }

    /** Pack-local recipe ids (just the {@code <name>} part, no extension). */
    public static List<String> list(MinecraftServer server) {
        Path dir = recipesDir(server);
        // A world that never had a recipe saved has no folder yet, which yields an empty list
        // rather than an error.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        // Files.list only looks one level deep, so recipes saved in subfolders are not included.
        try (Stream<Path> stream = Files.list(dir)) {
            List<String> names = new ArrayList<>();
            stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .forEach(p -> {
                        String n = p.getFileName().toString();
                        // Strips the ".json" suffix, so "iron.json" is listed as "iron".
                        names.add(n.substring(0, n.length() - ".json".length()));
                    });
            // Sorting gives a stable alphabetical order, since Files.list returns entries in no
            // set order.
            names.sort(String::compareTo);
            return names;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JsonObject read(MinecraftServer server, String name) throws IOException {
        Path file = recipeFile(server, sanitize(name));
        // A missing file returns null; callers must check for it.
        if (!Files.exists(file)) {
            return null;
        }
        String content = Files.readString(file);
        // A file whose top-level JSON is not an object makes getAsJsonObject throw instead of
        // returning.
        return JsonParser.parseString(content).getAsJsonObject();
    }

    /* ----------------------------------------------------------------- write */

    /** Writes a shapeless recipe definition. */
    public static void writeShapeless(MinecraftServer server, String name, List<Ing> ingredients, ItemStack result) throws IOException {
        // Empty slots are dropped first, so a grid with three filled cells gives a
        // three-ingredient recipe.
        List<Ing> ings = ingredients.stream().filter(i -> !i.isEmpty()).toList();
        if (ings.isEmpty()) {
            throw new IllegalArgumentException("A shapeless recipe needs at least one ingredient.");
        }
        // Nine is the size of a crafting grid, the most a shapeless recipe can use.
        if (ings.size() > 9) {
            throw new IllegalArgumentException("A shapeless recipe cannot have more than 9 ingredients.");
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("The result item is empty.");
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shapeless");
        JsonArray arr = new JsonArray();
        for (Ing i : ings) {
            arr.add(i.toJson());
        }
        json.add("ingredients", arr);
        json.add("result", ItemJson.result(result));

        // Validation happens before ensurePack, so rejected input leaves the world folder
        // unchanged.
        ensurePack(server);
        write(recipeFile(server, sanitize(name)), GSON.toJson(json));
    }

    /** Writes a shaped recipe definition, trimming empty rows/columns around the grid. */
    public static void writeShaped(MinecraftServer server, String name, Ing[] grid, ItemStack result) throws IOException {
        // The grid is read row by row, index = row * 3 + column, which the trimming below relies
        // on.
        if (grid.length != 9) {
            throw new IllegalArgumentException("The grid must contain exactly 9 cells.");
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("The result item is empty.");
        }

        // Bounds start inverted (min 3, max -1) so the first filled cell sets them; if maxRow
        // stays -1, no cell was filled.
        int minRow = 3, maxRow = -1, minCol = 3, maxCol = -1;
        for (int i = 0; i < 9; i++) {
            if (!grid[i].isEmpty()) {
                // Example: index 5 is row 1, column 2, and index 7 is row 2, column 1.
                int r = i / 3, c = i % 3;
                minRow = Math.min(minRow, r);
                maxRow = Math.max(maxRow, r);
                minCol = Math.min(minCol, c);
                maxCol = Math.max(maxCol, c);
            }
        }
        if (maxRow < 0) {
            throw new IllegalArgumentException("The crafting grid is empty.");
        }

        // Compress identical ingredients into single-character keys.
        LinkedHashMap<String, Ing> ingByKey = new LinkedHashMap<>();
        LinkedHashMap<String, Character> charByKey = new LinkedHashMap<>();
        // Letters are handed out in the order ingredients first appear while scanning row by row.
        String keyPool = "ABCDEFGHIJKLMNOP";
        int next = 0;

        // Example: filled cells 4, 5, 7 and 8, all iron, trim to rows 1-2 and columns 1-2 and give
        // the pattern "AA", "AA" with A mapped to iron.
        List<String> pattern = new ArrayList<>();
        for (int r = minRow; r <= maxRow; r++) {
            StringBuilder row = new StringBuilder();
            for (int c = minCol; c <= maxCol; c++) {
                Ing ing = grid[r * 3 + c];
                if (ing.isEmpty()) {
                    // Empty cells inside the trimmed box stay as spaces so the shape keeps its
                    // gaps.
                    row.append(' ');
                } else {
                    String identity = ing.key();
                    // Two cells share a letter only when their key strings match, so an item and a
                    // tag naming the same id get different letters.
                    Character ch = charByKey.get(identity);
                    if (ch == null) {
                        if (next >= keyPool.length()) {
                            throw new IllegalArgumentException("Too many different ingredients.");
                        }
                        ch = keyPool.charAt(next++);
                        charByKey.put(identity, ch);
                        ingByKey.put(identity, ing);
                    }
                    row.append(ch);
                }
            }
            pattern.add(row.toString());
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:crafting_shaped");
        JsonArray patternArr = new JsonArray();
        pattern.forEach(patternArr::add);
        json.add("pattern", patternArr);

        JsonObject keyObj = new JsonObject();
        // LinkedHashMap keeps insertion order, so the key object lists A, B, C in the order they
        // were assigned.
        for (var e : ingByKey.entrySet()) {
            keyObj.add(String.valueOf(charByKey.get(e.getKey())), e.getValue().toJson());
        }
        json.add("key", keyObj);
        json.add("result", ItemJson.result(result));

        ensurePack(server);
        write(recipeFile(server, sanitize(name)), GSON.toJson(json));
    }

    /* ----------------------------------------- cooking / other recipe types */

    /**
     * Writes a single-ingredient cooking recipe such as smelting, blasting, smoking or
     * campfire_cooking.
     *
     * @param recipeType the recipe type path in the {@code minecraft} namespace, e.g. {@code smelting}
     */
    public static void writeCooking(MinecraftServer server, String name, String recipeType, Ing ingredient,
                                    ItemStack result, float experience, int cookingTime) throws IOException {
        // Only the ingredient, result and time are checked; recipeType is put into the type field
        // as given.
        if (ingredient.isEmpty()) {
            throw new IllegalArgumentException("The ingredient is empty.");
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("The result item is empty.");
        }
        if (cookingTime < 1) {
            throw new IllegalArgumentException("Cooking time must be at least 1 tick.");
        }

        JsonObject json = new JsonObject();
        // recipeType is a bare path, so "smelting" becomes "minecraft:smelting".
        json.addProperty("type", "minecraft:" + recipeType);
        json.add("ingredient", ingredient.toJson());
        json.add("result", ItemJson.result(result));
        json.addProperty("experience", experience);
        // Vanilla cooking recipes spell this field "cookingtime", as one lowercase word.
        json.addProperty("cookingtime", cookingTime);

        ensurePack(server);
        write(recipeFile(server, sanitize(name)), GSON.toJson(json));
    }

    /** Writes a vanilla smithing_transform (template + base + addition → result). */
    public static void writeSmithing(MinecraftServer server, String name,
                                     Ing template, Ing base, Ing addition, ItemStack result) throws IOException {
        // All three inputs are required, as smithing_transform has no optional slot here.
        if (template.isEmpty()) {
            throw new IllegalArgumentException("The template item is empty.");
        }
        if (base.isEmpty()) {
            throw new IllegalArgumentException("The base item is empty.");
        }
        if (addition.isEmpty()) {
            throw new IllegalArgumentException("The addition item is empty.");
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("The result item is empty.");
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:smithing_transform");
        json.add("template", template.toJson());
        json.add("base", base.toJson());
        json.add("addition", addition.toJson());
        json.add("result", ItemJson.result(result));

        ensurePack(server);
        write(recipeFile(server, sanitize(name)), GSON.toJson(json));
    }

    /** Writes a stonecutting recipe whose {@code result} object carries the {@code count}. */
    public static void writeStonecutting(MinecraftServer server, String name,
                                         Ing ingredient, ItemStack result, int count) throws IOException {
        if (ingredient.isEmpty()) {
            throw new IllegalArgumentException("The ingredient is empty.");
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("The result item is empty.");
        }
        // A count below 1 is rejected before the result stack is rebuilt with it.
        if (count < 1) {
            throw new IllegalArgumentException("Result count must be at least 1.");
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:stonecutting");
        json.add("ingredient", ingredient.toJson());
        // Only the result's item is used. Its stack count is replaced by count.
        json.add("result", ItemJson.result(new ItemStack(result.getItem(), count)));

        ensurePack(server);
        write(recipeFile(server, sanitize(name)), GSON.toJson(json));
    }

    /* ---------------------------------------------------------------- tags */

    /**
     * Writes a data item tag.
     *
     * @return the full tag id, e.g. {@code sytalio:diamond_armor}.
     */
    public static String writeTag(MinecraftServer server, String name, List<Ing> values) throws IOException {
        // Empty slots are dropped, and the tag is rejected only if nothing remains.
        List<Ing> vals = values.stream().filter(v -> !v.isEmpty()).toList();
        if (vals.isEmpty()) {
            throw new IllegalArgumentException("A tag needs at least one value.");
        }
        String path = sanitize(name);

        JsonObject json = new JsonObject();
        // With replace false, the server merges these values with any same-named tag from other
        // packs instead of overriding them.
        json.addProperty("replace", false);
        JsonArray arr = new JsonArray();
        for (Ing v : vals) {
            // Tags are written as "#namespace:path" and items as their plain id, following
            // toTagValue.
            arr.add(v.toTagValue());
        }
        json.add("values", arr);

        ensurePack(server);
        // Tags sit at data/sytalio/tags/item, alongside the recipe folder inside the same pack.
        Path file = packRoot(server).resolve("data").resolve(NAMESPACE).resolve("tags").resolve("item").resolve(path + ".json");
        write(file, GSON.toJson(json));
        // The returned id uses the sanitized path, so "Diamond Armor" comes back as
        // sytalio:diamond_armor.
        return NAMESPACE + ":" + path;
    }

    /** Pack-local data tag names (no extension) under {@code tags/item/}. */
    public static List<String> listTags(MinecraftServer server) {
        // Like list, only the top level of the tag folder is read, and names come back sorted.
        Path dir = packRoot(server).resolve("data").resolve(NAMESPACE).resolve("tags").resolve("item");
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> stream = Files.list(dir)) {
            List<String> names = new ArrayList<>();
            stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .forEach(p -> {
                        String n = p.getFileName().toString();
                        names.add(n.substring(0, n.length() - ".json".length()));
                    });
            names.sort(String::compareTo);
            return names;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /* ------------------------------------------------------------ templates */

    /**
     * Finds a loaded recipe of the given type to use as a sample. Recipes from the type's own
     * namespace and recipes without conditions are preferred.
     *
     * @return the template object, or null if no recipe of that type exists in any pack.
     */
    public static JsonObject findTemplate(MinecraftServer server, ResourceLocation type) {
        String typeStr = type.toString();
        String ns = type.getNamespace();
        var rm = server.getResourceManager();

        JsonObject best = null;
        int bestScore = -1;

        // Scans every loaded recipe file from all packs, not just this one, opening each file in
        // turn.
        for (var e : rm.listResources("recipe", p -> p.getPath().endsWith(".json")).entrySet()) {
            try (var in = e.getValue().open();
                 var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement el = JsonParser.parseReader(reader);
                if (!el.isJsonObject()) {
                    continue;
                }
                JsonObject o = el.getAsJsonObject();
                // Only an exact match on the full type string counts, so "smelting" without its
                // namespace would not match "minecraft:smelting".
                if (!o.has("type") || !typeStr.equals(o.get("type").getAsString())) {
                    continue;
                }
                // Score: prefer same namespace (e.g. minecraft:) and no conditions.
                int score = 0;
                // Score example: a minecraft recipe with no conditions gets 2 + 1 = 3; one from
                // another namespace with conditions gets 0.
                if (e.getKey().getNamespace().equals(ns)) score += 2;
                if (!o.has("conditions")) score += 1;
                // A strictly greater score is needed, so among equal scores the first file found
                // is kept.
                if (score > bestScore) {
                    bestScore = score;
                    best = o;
                    // 3 is the highest score possible, so the search stops at the first such file.
                    if (score >= 3) break; // perfect match found
                }
            } catch (Exception ignored) {
                // Skip malformed files; this is a best-effort template lookup.
            }
        }
        // null means no loaded recipe has this type.
        return best;
    }

    /* -------------------------------------------------------- type discovery */

    /**
     * Iterates over all recipe JSON files in the resource manager (vanilla + mod + pack), calls
     * {@code consumer} for each parseable one, in arbitrary order.
     */
    public static void forEachRecipe(MinecraftServer server, BiConsumer<ResourceLocation, JsonObject> consumer) {
        var rm = server.getResourceManager();
        // Unlike findTemplate, every file with a type field is passed on, whatever its namespace.
        for (var e : rm.listResources("recipe", p -> p.getPath().endsWith(".json")).entrySet()) {
            try (var in = e.getValue().open();
                 var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement el = JsonParser.parseReader(reader);
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                if (!o.has("type")) continue;
                // ResourceLocation.parse throws on a malformed type, and this inner catch skips
                // just that file.
                try {
                    consumer.accept(ResourceLocation.parse(o.get("type").getAsString()), o);
                } catch (Exception ignored) {
                    // Bad type field; skip this file.
                }
            } catch (Exception ignored) {
                // Skip unreadable recipe files.
            }
        }
    }

    /** Collects up to {@code limit} recipes matching {@code type}. */
    public static List<JsonObject> collectByType(MinecraftServer server, ResourceLocation type, int limit) {
        // Files that fail to open or parse are skipped and do not count toward the limit.
        List<JsonObject> out = new ArrayList<>();
        String typeStr = type.toString();
        var rm = server.getResourceManager();
        for (var e : rm.listResources("recipe", p -> p.getPath().endsWith(".json")).entrySet()) {
            // The limit is checked before each file is opened, so a limit of 0 returns an empty
            // list at once.
            if (out.size() >= limit) break;
            try (var in = e.getValue().open();
                 var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement el = JsonParser.parseReader(reader);
                if (!el.isJsonObject()) continue;
                JsonObject o = el.getAsJsonObject();
                if (o.has("type") && typeStr.equals(o.get("type").getAsString())) {
                    out.add(o);
                }
            } catch (Exception ignored) {
                // Skip unreadable / malformed recipe files.
            }
        }
        return out;
    }

    /* ---------------------------------------------------- raw write/reload */

    /** Writes a recipe definition verbatim. */
    public static void writeRaw(MinecraftServer server, String name, JsonObject json) throws IOException {
        // The JSON is not validated, so errors in it only show up when the server loads recipes
        // during reload.
        ensurePack(server);
        write(recipeFile(server, sanitize(name)), GSON.toJson(json));
    }

    /* ----------------------------------------------------------------- delete */

    public static boolean remove(MinecraftServer server, String name) throws IOException {
        // Returns false when no such file exists; a running server still knows the recipe until
        // reload is called.
        return Files.deleteIfExists(recipeFile(server, sanitize(name)));
    }

    /* ------------------------------------------------------------------- reload */

    /**
     * Re-scans pack directories, enables any newly found pack that is not disabled, and triggers
     * a full data reload. The returned future completes once all datapack data (recipes, tags) is in place.
     */
    public static CompletableFuture<Void> reload(MinecraftServer server) {
        PackRepository repo = server.getPackRepository();
        WorldData worldData = server.getWorldData();
        // The current selection is copied before the pack list is rescanned, so it reflects what
        // was enabled before this call.
        Collection<String> selected = new ArrayList<>(repo.getSelectedIds());
        repo.reload();

        // The result keeps the old selection's order and appends new packs, such as a sytalio pack
        // created by the first save.
        Collection<String> updated = discoverNewPacks(repo, worldData, selected);
        // reloadResources enables exactly the given pack ids and reloads all data, and the
        // returned future completes when that is finished.
        return server.reloadResources(updated);
    }

    /**
     * Appends any newly-seen datapack to the currently-enabled list unless the world's data
     * configuration disables it.
     */
    private static Collection<String> discoverNewPacks(PackRepository repo, WorldData worldData,
                                                       Collection<String> selected) {
        repo.reload();

        Collection<String> enabled = new ArrayList<>(selected);
        // Packs the world lists as disabled stay off even when first seen, so this only turns on
        // packs not yet configured.
        Collection<String> disabled = worldData.getDataConfiguration().dataPacks().getDisabled();
        // New ids are appended in the order the repository lists them, after the packs that were
        // already enabled.
        for (String id : repo.getAvailableIds()) {
            if (!disabled.contains(id) && !enabled.contains(id)) {
                enabled.add(id);
            }
        }
        return enabled;
    }
}
