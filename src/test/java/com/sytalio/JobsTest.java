/*
 * Runs each command job the way a player types it, through TestGame.run as GAME.player, and checks
 * the chat replies and the JSON written under the world's sytalio data pack. All tests share one
 * server and world, so recipe files and tags built by one test stay around for the others. Each
 * test therefore picks its own recipe names, and the tab-completion and alias tests rely on
 * whatever has been saved before them. Parsing and completion go through the brigadier dispatcher
 * that Start registers on the server.
 */
package com.sytalio;

import static com.sytalio.TestGame.GAME;
import static com.sytalio.TestGame.recipe;
import static com.sytalio.TestGame.recipeFile;
import static com.sytalio.TestGame.run;
import static com.sytalio.TestGame.runAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.sytalio.command.EccArguments;
import com.sytalio.menu.EccMenus;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** One test a command job, run as a player types it. */
class JobsTest {

    @Test
    void loadRegistersMenuArgumentsAndCommands() {
        // Menu registration happens when Start posts RegisterEvent on the mod bus, so the registry
        // entry already exists by the time any test runs.
        assertEquals(EccMenus.CRAFT_BUILDER.get(), ForgeRegistries.MENU_TYPES.getValue(ResourceLocation.parse("sytalio:craft_builder")));
        assertNotNull(EccArguments.INGREDIENTS.get());
        // A non-empty reply shows that the commands were registered by the RegisterCommandsEvent
        // which Start posts.
        assertFalse(run("sytalio list").isEmpty());
    }

    @Test
    void listNamesSavedRecipes() {
        // Stonecutting arguments are the name, the ingredient, the result and an optional count.
        run("sytalio create craft stonecutting listed stone stone_slab 2");
        String list = run("sytalio list").get(0);
        // The full list is passed as the failure message so that a mismatch shows what was
        // printed.
        assertTrue(list.startsWith("Custom recipes (") && list.contains("listed"), list);
    }

    @Test
    void previewShowsShapedResultWithCount() {
        // Shaped arguments are the name, nine cells in reading order, then "result", the item and
        // a count. Here diamond fills the top row and stick the middle column, which preview draws
        // with "·" marking empty cells.
        run("sytalio create craft crafting_table shaped pick diamond diamond diamond empty stick empty empty stick empty result diamond_sword 2");
        assertEquals(List.of("pick (crafting_shaped)\nWorkbench (shaped):\n  [AAA]\n  [·B·]\n  [·B·]\nLegend:\n"
                + "  A = minecraft:diamond\n  B = minecraft:stick\nResult: 2x minecraft:diamond_sword"), run("sytalio preview pick"));
    }

    @Test
    void reloadEnablesNewPackButNotDisabledOne() throws Exception {
        // Both packs are written after boot, so only a reload can select them.
        TestGame.writePack(TestGame.WORLD, "fresh", "data/fresh/tags/item/rods.json", "{\"values\": [\"minecraft:stick\"]}");
        TestGame.writePack(TestGame.WORLD, "off", "data/off/tags/item/rods.json", "{\"values\": [\"minecraft:stick\"]}");
        // Folder packs are known by ids of the form file/<folder>; listing "file/off" as disabled
        // must keep that pack unselected after the reload.
        GAME.server.getWorldData().getDataConfiguration().dataPacks().getDisabled().add("file/off");
        assertEquals(List.of("Reloading custom recipes…", "Custom recipes reloaded."), run("sytalio reload"));
        assertTrue(GAME.server.getPackRepository().getSelectedIds().contains("file/fresh"));
        assertFalse(GAME.server.getPackRepository().getSelectedIds().contains("file/off"));
        // The tag references fresh:rods, so saving it succeeds only if the fresh pack's tag was
        // loaded by the reload.
        assertTrue(run("sytalio create tag fresh_rods tag:fresh:rods").get(0).startsWith("Saved tag"));
    }

    @Test
    void removeDeletesRecipe() {
        run("sytalio create craft stonecutting gone stone stone_bricks");
        assertEquals(List.of("Removed recipe gone. Reloading…"), run("sytalio remove gone"));
        assertFalse(Files.exists(recipeFile("gone")));
        // A second removal finds no file and says so, without reloading.
        assertEquals(List.of("No recipe named 'gone'."), run("sytalio remove gone"));
    }

    @Test
    void shapedWritesTrimmedPattern() {
        // Only the middle column is filled (diamond, diamond, stick), so the pattern trims down to
        // width 1 as "A", "A", "B". With no count given, the result omits "count".
        assertEquals(List.of("Saved recipe sword. Reloading…", "Recipe sword is now active!"), run("ecc create craft crafting_table "
                + "shaped sword empty diamond empty empty diamond empty empty stick empty result diamond_sword"));
        JsonObject json = recipe("sword");
        assertEquals("[\"A\",\"A\",\"B\"]", json.get("pattern").toString());
        assertEquals("{\"A\":{\"item\":\"minecraft:diamond\"},\"B\":{\"item\":\"minecraft:stick\"}}", json.get("key").toString());
        assertEquals("{\"id\":\"minecraft:diamond_sword\"}", json.get("result").toString());
    }

    @Test
    void shapelessWritesIngredientsAndCount() {
        // A "tag:" token becomes a {"tag": ...} entry; repeated ingredients keep both their places
        // and their order.
        run("sytalio create craft crafting_table shapeless mix stick tag:minecraft:planks stick result diamond 3");
        JsonObject json = recipe("mix");
        assertEquals("[{\"item\":\"minecraft:stick\"},{\"tag\":\"minecraft:planks\"},{\"item\":\"minecraft:stick\"}]",
                json.get("ingredients").toString());
        assertEquals("{\"id\":\"minecraft:diamond\",\"count\":3}", json.get("result").toString());
    }

    @Test
    void cookingUsesStationTypeAndDefaults() {
        // With experience and time left out, the smoker writes the smoking type with 100 ticks and
        // 0 experience.
        run("sytalio create craft smoker steak beef cooked_beef");
        JsonObject json = recipe("steak");
        assertEquals("minecraft:smoking", json.get("type").getAsString());
        assertEquals(100, json.get("cookingtime").getAsInt());
        assertEquals(0, json.get("experience").getAsFloat());
        // For a furnace, the optional numbers after the result are the experience and then the
        // cooking time.
        run("sytalio create craft furnace ore raw_iron iron_ingot 0.5 150");
        assertEquals(List.of("ore (smelting)\nminecraft:raw_iron → 1x minecraft:iron_ingot\nExperience: 0.5  Time: 150 ticks"),
                run("sytalio preview ore"));
    }

    @Test
    void smithingWritesAllParts() {
        // Smithing takes the template, base, addition and result in that order and writes
        // smithing_transform.
        run("sytalio create craft smithing upgrade netherite_upgrade_smithing_template diamond_sword netherite_ingot netherite_sword");
        assertEquals("{\"type\":\"minecraft:smithing_transform\",\"template\":{\"item\":\"minecraft:netherite_upgrade_smithing_template\"},"
                + "\"base\":{\"item\":\"minecraft:diamond_sword\"},\"addition\":{\"item\":\"minecraft:netherite_ingot\"},"
                + "\"result\":{\"id\":\"minecraft:netherite_sword\"}}", recipe("upgrade").toString());
    }

    @Test
    void stonecuttingWritesResultWithCount() {
        run("sytalio create craft stonecutting slabs stone stone_slab 2");
        assertEquals("{\"type\":\"minecraft:stonecutting\",\"ingredient\":{\"item\":\"minecraft:stone\"},"
                + "\"result\":{\"id\":\"minecraft:stone_slab\",\"count\":2}}", recipe("slabs").toString());
    }

    @Test
    void tagIsUsableAfterReload() throws Exception {
        // Using a tag before it exists is refused at parse time.
        assertTrue(run("sytalio create craft stonecutting early tag:sytalio:gems stone").get(0).startsWith("Unknown item tag"));
        // The empty entry is dropped, and tag references are written with a "#" prefix. The tag
        // file goes into the same sytalio pack, under tags/item.
        assertEquals(List.of("Saved tag #sytalio:gems. Use it as tag:sytalio:gems. Reloading…", "Tag #sytalio:gems is now active!"),
                run("sytalio create tag gems diamond tag:minecraft:planks empty"));
        assertEquals("{\"replace\":false,\"values\":[\"minecraft:diamond\",\"#minecraft:planks\"]}",
                com.google.gson.JsonParser.parseString(Files.readString(TestGame.WORLD.resolve(
                        "datapacks/sytalio/data/sytalio/tags/item/gems.json"))).toString());
        // After the tag's reload, the same stonecutting command that failed above now saves.
        assertTrue(run("sytalio create craft stonecutting late tag:sytalio:gems stone").get(0).startsWith("Saved recipe late"));
    }

    @Test
    void recipeTypesSummaryFilterAndFormat() {
        // The summary groups the known recipe types by namespace; testmod counts two, the pressing
        // and rolling serializers that TestGame registers.
        assertTrue(run("ecc create modded_craft types").get(0).contains("\n  minecraft (8)\n  testmod (2)"));
        // A filter word keeps only the types whose id contains it.
        assertEquals("2 recipe type(s) matching 'testmod':", run("ecc create modded_craft types testmod").get(0).split("\n")[0]);
        // The first line counts the recipes loaded when the schemas were first learned.
        assertEquals(List.of("Inputs: ingredients (item+fluid)", "Outputs: result", "Options:", "  heat = low", "  time = <number>"),
                run("ecc create modded_craft types press").get(0).lines().skip(1).limit(5).toList());
    }

    @Test
    void anyRecipeTypeLearnedFromTemplate() {
        // Inputs are comma-separated and 3 is the count. time=50 overrides the template's 100,
        // while heat and group are kept and the template's fluid entry is appended after the given
        // items.
        assertEquals(List.of("Saved recipe pressed. Reloading…", "Recipe pressed is now active!",
                        "Options kept from the example: time=50, heat=low. Override any with key=value (e.g. heatRequirement=none)."),
                run("ecc create modded_craft testmod:pressing pressed raw_iron,coal gold_ingot 3 time=50"));
        assertEquals("{\"type\":\"testmod:pressing\",\"group\":\"x\",\"ingredients\":[{\"item\":\"minecraft:raw_iron\"},"
                + "{\"item\":\"minecraft:coal\"},{\"fluid\":\"minecraft:water\",\"amount\":250}],"
                + "\"result\":{\"id\":\"minecraft:gold_ingot\",\"count\":3},\"time\":50,\"heat\":\"low\"}", recipe("pressed").toString());
    }

    @Test
    void tabCompletion() {
        // Saves a recipe whose name the preview completion below can offer.
        run("sytalio create craft stonecutting completed stone stone_slab");
        assertTrue(GAME.complete("sytalio preview comp").contains("completed"));
        // Only literals that start with the typed word are offered, so "pre" gives just preview.
        assertEquals(List.of("preview"), GAME.complete("ecc pre"));
        // At an ingredient position, the completions are "empty", the matching item ids and the
        // "tag:" prefix.
        assertEquals(List.of("empty", "minecraft:diamond", "minecraft:diamond_block", "minecraft:diamond_sword", "tag:"),
                GAME.complete("sytalio create craft stonecutting x dia"));
        assertTrue(GAME.complete("sytalio create tag t tag:min").contains("tag:minecraft:planks"));
        // In a comma-separated input list, only the part after the last comma is completed.
        assertTrue(GAME.complete("ecc create modded_craft minecraft:smelting s stick,dia").contains("minecraft:diamond"));
        assertTrue(GAME.complete("ecc create modded_craft testmod:pressing p stick iron_ingot 2 ti").contains("time="));
        // After "heat=", the only value offered is the one from the template.
        assertEquals(List.of("heat=low"), GAME.complete("ecc create modded_craft testmod:pressing p stick iron_ingot time=1 heat="));
    }

    @Test
    void aliasRunsEverySubcommandButAdminOnesNeedOp() {
        // A permission-0 guest can still run read-only subcommands through the alias and get the
        // same reply as the op.
        ServerPlayer guest = new ServerPlayer(GAME.server, 0);
        assertEquals(run("sytalio list"), runAs(guest, "ecc list"));
        for (String admin : List.of("ecc reload", "sytalio remove sword", "ecc create craft stonecutting g stone stone")) {
            // Op-only nodes are hidden from the guest, so those commands fail to parse instead of
            // being refused by permission.
            assertTrue(runAs(guest, admin).get(0).startsWith("Unknown or incomplete command"), admin);
        }
        assertEquals(List.of("Reloading custom recipes…", "Custom recipes reloaded."), run("ecc reload"));
    }
}
