/*
 * Exercises the recipe builder end to end on the shared test game: a command opens the builder,
 * and the test reads the client's current screen as a CraftBuilderScreen. The helpers then put
 * stacks straight into the server-side menu's slots and press the screen's widgets, whose clicks
 * reach the server as a save. Each assertion checks the chat the player received and the recipe
 * file written. Tests that use GAME.player close its menu at the end, because later tests reuse
 * the same player and world.
 */
package com.sytalio;

import static com.sytalio.TestGame.GAME;
import static com.sytalio.TestGame.chatAfter;
import static com.sytalio.TestGame.recipe;
import static com.sytalio.TestGame.recipeFile;
import static com.sytalio.TestGame.runAs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytalio.client.CraftBuilderScreen;
import com.sytalio.menu.CraftBuilderMenu;
import com.sytalio.menu.EccMenus;
import com.sytalio.network.EccNetwork;
import com.sytalio.network.SaveRecipePacket;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The builder screen, opened by its command and driven as a player uses it. */
class BuilderScreenTest {

    /**
     * Looks the item up in the Forge item registry by namespaced id; for example
     * ("minecraft:diamond", 2) gives the two-diamond result used below.
     */
    private static ItemStack stack(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id)), count);
    }

    /**
     * The opening command must send no chat at all; the screen is then taken from the client
     * singleton, which the command is expected to have set.
     */
    private static CraftBuilderScreen open(ServerPlayer player, String command) {
        assertEquals(List.of(), runAs(player, command));
        return (CraftBuilderScreen) Minecraft.getInstance().screen;
    }

    /** Puts stacks in the server menu's slots, as the player's clicks do. */
    private static void place(ServerPlayer player, int slot, ItemStack stack) {
        // Slot numbers follow CraftBuilderMenu's order: 0 to 8 are the grid in reading order, 9 is
        // the result, and higher numbers are the player's inventory.
        player.containerMenu.getSlot(slot).set(stack);
    }

    /**
     * Relies on the screen's child order: 0 is the name box, 1 the shaped/shapeless toggle and 2
     * the save button. One press of the toggle switches a new screen to shapeless.
     */
    private static void save(CraftBuilderScreen screen, String name, boolean shapeless) {
        ((EditBox) screen.children().get(0)).setValue(name);
        if (shapeless) ((Button) screen.children().get(1)).onPress();
        ((Button) screen.children().get(2)).onPress();
    }

    @Test
    void saveWritesGridAndResultAsRecipe() {
        // A fresh player at permission level 2 is enough to run the builder command and save.
        ServerPlayer op = new ServerPlayer(GAME.server, 2);
        CraftBuilderScreen screen = open(op, "sytalio create craft_with_gui");
        assertEquals("Craft Builder", screen.getTitle().getString());
        // Slots 0, 1 and 2 form the top row and slot 4 is the centre, so the pattern is "AAA" over
        // " B "; the empty bottom row is trimmed away.
        for (int slot : new int[] {0, 1, 2}) place(op, slot, stack("minecraft:iron_ingot", 1));
        place(op, 4, stack("minecraft:stick", 1));
        place(op, 9, stack("minecraft:diamond", 2));
        // The typed name "Hammer" is saved as the lower-case id hammer, and saving reports two
        // messages: the save and the reload finishing.
        assertEquals(List.of("Saved recipe hammer. Reloading…", "Recipe hammer is now active!"), chatAfter(op, () -> save(screen, "Hammer", false)));
        assertEquals("[\"AAA\",\" B \"]", recipe("hammer").get("pattern").toString());
        assertEquals("{\"id\":\"minecraft:diamond\",\"count\":2}", recipe("hammer").get("result").toString());
        // The inventory key typed into the focused name box keeps the screen open; escape closes it,
        // and the grid and result go back to the player.
        screen.children().get(0).setFocused(true);
        // Key codes follow GLFW: 69 is E, the inventory key, which the focused text box swallows
        // so that the menu stays open; 256 is Escape, which closes it.
        assertTrue(screen.keyPressed(69, 0, 0));
        assertNotNull(op.containerMenu);
        assertTrue(screen.keyPressed(256, 0, 0));
        assertEquals(null, op.containerMenu);
        // Closing ran the menu's removal logic, so the two diamonds and an iron ingot are expected
        // back in the player's inventory.
        assertEquals(2, op.getInventory().getItem(4).getCount());
        assertEquals(op.getInventory().getItem(0).getItem(), stack("minecraft:iron_ingot", 1).getItem());
    }

    @Test
    void shapelessToggleAndNameSanitising() {
        // Uses the ecc alias of the same command tree.
        CraftBuilderScreen screen = open(GAME.player, "ecc create craft_with_gui");
        // Coal goes in the bottom-right cell (8) and the stick in the first cell of the middle row
        // (3); shapeless ingredients follow reading order, so the stick is listed before the coal.
        place(GAME.player, 8, stack("minecraft:coal", 1));
        place(GAME.player, 3, stack("minecraft:stick", 1));
        place(GAME.player, 9, stack("minecraft:diamond", 1));
        // The expected id shows the surrounding spaces dropped, letters lowercased and the "!"
        // turned into "_".
        assertEquals(List.of("Saved recipe torch_kit_. Reloading…", "Recipe torch_kit_ is now active!"),
                chatAfter(GAME.player, () -> save(screen, "  Torch Kit! ", true)));
        assertEquals("Type: Shapeless", ((Button) screen.children().get(1)).getMessage().getString());
        assertEquals("[{\"item\":\"minecraft:stick\"},{\"item\":\"minecraft:coal\"}]", recipe("torch_kit_").get("ingredients").toString());
        GAME.player.closeContainer();
    }

    @Test
    void builderRefusesBlankNameEmptyResultClosedMenuAndNonOp() {
        CraftBuilderScreen screen = open(GAME.player, "sytalio create craft_with_gui");
        place(GAME.player, 0, stack("minecraft:stick", 1));
        // A blank name is refused by the screen itself, so nothing reaches the server and no chat
        // arrives.
        assertEquals(List.of(), chatAfter(GAME.player, () -> save(screen, "   ", false)));
        // Sending the packet directly with a blank name shows that the server checks the name as
        // well.
        assertEquals(List.of("Please enter a recipe name."), chatAfter(GAME.player,
                () -> EccNetwork.CHANNEL.send(new SaveRecipePacket(" ", true), PacketDistributor.SERVER.noArg())));
        // Only a grid stick is placed and the result slot is still empty, so the server refuses
        // the save.
        assertEquals(List.of("Place the output item in the result slot first."), chatAfter(GAME.player, () -> save(screen, "nothing", false)));
        place(GAME.player, 9, stack("minecraft:diamond", 1));
        GAME.player.closeContainer();
        // Once the server-side menu is closed, a save from the stale screen produces neither a
        // message nor a file.
        assertEquals(List.of(), chatAfter(GAME.player, () -> save(screen, "closed", false)));
        assertFalse(Files.exists(recipeFile("closed")));

        // The permission-0 guest gets the menu through EccMenus.openBuilder, not the command, so
        // the permission check can only come from the save path.
        ServerPlayer guest = new ServerPlayer(GAME.server, 0);
        EccMenus.openBuilder(guest);
        assertTrue(guest.containerMenu instanceof CraftBuilderMenu);
        guest.containerMenu.getSlot(9).set(stack("minecraft:diamond", 1));
        assertEquals(List.of("You are not allowed to do that."),
                chatAfter(guest, () -> save((CraftBuilderScreen) Minecraft.getInstance().screen, "sneaky", false)));
        guest.closeContainer();
    }

    @Test
    void consoleCannotOpenBuilder() {
        List<String> console = new java.util.ArrayList<>();
        // A source with no player entity and permission level 4 collects its feedback in the list,
        // which shows that the refusal comes from the need for a player, not from permissions.
        GAME.server.getCommands().performPrefixedCommand(new net.minecraft.commands.CommandSourceStack(
                m -> console.add(m.getString()), 4, GAME.server, null), "sytalio create craft_with_gui");
        assertEquals(List.of("This command must be run by a player."), console);
    }
}
