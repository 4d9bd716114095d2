/*
 * Checks the rules the recipe commands enforce and their error replies: name sanitising,
 * shaped-pattern trimming, empty and missing inputs, ingredient token parsing, and learning modded
 * recipe types. All runs go through TestGame.run on the shared world, and refused commands are
 * also checked to have left no recipe file behind. The modded cases depend on the testmod
 * serializers and the pressing template that TestGame sets up, and on vanilla recipes being loaded
 * as templates.
 */
package com.sytalio;

import static com.sytalio.TestGame.recipe;
import static com.sytalio.TestGame.recipeFile;
import static com.sytalio.TestGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the commands rest on. */
class RulesTest {

    /**
     * Each shaped test appends a name, up to nine cells, then "result" and the item.
     */
    private static final String SHAPED = "sytalio create craft crafting_table shaped ";

    @Test
    void namesAreSanitised() {
        // "My..Cut+1" becomes my_cut_1: letters are lowercased and each run of other characters
        // becomes one "_". Preview also accepts the raw name.
        run("sytalio create craft stonecutting My..Cut+1 stone stone_slab");
        assertTrue(Files.exists(recipeFile("my_cut_1")));
        assertEquals("my_cut_1 (stonecutting)", run("sytalio preview My..Cut+1").get(0).split("\n")[0]);
    }

    @Test
    void shapedTrimsBordersAndSharesKeyLetters() {
        // Only five cells are given, with diamond at the centre (4); every other cell is empty, so
        // the pattern trims to a single "A".
        run(SHAPED + "dot empty empty empty empty diamond result diamond_block");
        assertEquals("[\"A\"]", recipe("dot").get("pattern").toString());
        // Sticks in cells 0, 6 and 8 share letter A and the planks tag in cell 2 gets B. The empty
        // middle row stays because it lies between used rows.
        run(SHAPED + "corners stick empty tag:minecraft:planks empty empty empty stick empty stick result stick");
        assertEquals("[\"A B\",\"   \",\"A A\"]", recipe("corners").get("pattern").toString());
        assertEquals("{\"A\":{\"item\":\"minecraft:stick\"},\"B\":{\"tag\":\"minecraft:planks\"}}", recipe("corners").get("key").toString());
    }

    @Test
    void emptyTooManyAndMissingIngredients() {
        // Both "empty" and minecraft:air count as an empty cell.
        assertEquals(List.of("The crafting grid is empty."), run(SHAPED + "void empty minecraft:air result stick"));
        // The uppercase "EMPTY" is also taken as empty, which leaves no ingredient at all.
        assertEquals(List.of("A shapeless recipe needs at least one ingredient."),
                run("sytalio create craft crafting_table shapeless none EMPTY result stick"));
        assertEquals(List.of("The result item is empty."), run(SHAPED + "airy stick result air"));
        assertEquals(List.of("The ingredient is empty."), run("sytalio create craft furnace cold empty coal"));
        assertEquals(List.of("The template item is empty."), run("sytalio create craft smithing s empty stick stick stick"));
        // A tenth cell exceeds the grid, so the command does not parse.
        assertTrue(run(SHAPED + "ten stick stick stick stick stick stick stick stick stick stick result stick").get(0)
                .startsWith("Unknown or incomplete command"));
        // The keyword "result" with no item after it is also a parse failure.
        assertTrue(run("sytalio create craft crafting_table shapeless half stick result").get(0).startsWith("Unknown or incomplete command"));
        assertFalse(Files.exists(recipeFile("void")) || Files.exists(recipeFile("none")) || Files.exists(recipeFile("half")));
        // A learned type drops empty inputs, and refuses when none is left.
        run("ecc create modded_craft minecraft:crafting_shapeless kit stick,empty,minecraft:air,coal diamond");
        assertEquals("[{\"item\":\"minecraft:stick\"},{\"item\":\"minecraft:coal\"}]", recipe("kit").get("ingredients").toString());
        assertEquals(List.of("The ingredient is empty."), run("ecc create modded_craft minecraft:crafting_shapeless nokit empty diamond"));
        assertFalse(Files.exists(recipeFile("nokit")));
    }

    @Test
    void ingredientTokens() {
        // An unknown item reports the cursor position and the input up to that point.
        assertEquals(List.of("Unknown item 'minecraft:ruby' at position 39: ting ruby <--[HERE]"),
                run("sytalio create craft stonecutting ruby ruby stone"));
        // "Stone" is invalid because of the uppercase letter.
        assertTrue(run("sytalio create craft stonecutting c Stone stone").get(0).startsWith("Invalid id 'Stone'"));
        // A tag token with no id falls back to the minecraft namespace and an empty path.
        assertTrue(run("sytalio create craft stonecutting c tag: stone").get(0).startsWith("Unknown item tag '#minecraft:'"));
        assertTrue(run("sytalio create craft stonecutting c tag:minecraft:nope stone").get(0)
                .startsWith("Unknown item tag '#minecraft:nope'. Create it first"));
        assertTrue(run("sytalio create craft stonecutting c stone rubyblock").get(0).startsWith("Unknown item 'rubyblock'"));
        // Counts are limited to 64.
        assertTrue(run("sytalio create craft stonecutting c stone stone 65").get(0).startsWith("Integer must not be more than 64, found 65"));
    }

    @Test
    void moddedTypesWithoutTemplateBadOptionAndRejectedByCodec() {
        // No recipe of testmod:rolling is loaded, so there is no template to learn its format
        // from.
        assertEquals(List.of("No existing testmod:rolling recipe is loaded, so I can't learn its format. (This type can't be auto-built.)"),
                run("ecc create modded_craft testmod:rolling r stick stone"));
        // In the count position, a word that is neither a number nor key=value is reported as a
        // malformed option.
        assertEquals(List.of("Option 'heat' must be in the form key=value."),
                run("ecc create modded_craft testmod:pressing p stick stone heat"));
        // An option with an empty key is malformed too.
        assertEquals(List.of("Option '=5' must be in the form key=value."),
                run("ecc create modded_craft testmod:pressing p stick stone 2 time=1 =5"));
        // The serializer declares time as a number, so a word value is rejected when the recipe is
        // built.
        assertEquals(List.of("This recipe type (testmod:pressing) couldn't be auto-built: Field 'time' is not a number: \"slow\""),
                run("ecc create modded_craft testmod:pressing p stick stone time=slow"));
        // None of the refused pressing commands above created the file "p".
        assertFalse(Files.exists(recipeFile("p")));
        // Options right after the output, with no count; an output key takes an item object.
        run("ecc create modded_craft minecraft:smelting melt stick,coal diamond experience=1.5 result=minecraft:gold_ingot");
        assertEquals("{\"type\":\"minecraft:smelting\",\"category\":\"misc\",\"cookingtime\":200,\"experience\":1.5,\"group\":\"iron_ingot\","
                + "\"ingredient\":{\"item\":\"minecraft:stick\"},\"result\":{\"id\":\"minecraft:gold_ingot\",\"count\":1}}", recipe("melt").toString());
        // A stonecutting recipe learned from the vanilla one holds an object result, which preview shows.
        run("ecc create modded_craft minecraft:stonecutting cut3 stone stone_slab 3");
        assertEquals(List.of("cut3 (stonecutting)\nStonecutter: minecraft:stone → 3x minecraft:stone_slab"), run("sytalio preview cut3"));
    }
}
