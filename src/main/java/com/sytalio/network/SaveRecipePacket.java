/*
 * Carries a recipe name and a shaped flag from client to server, where handle turns the builder
 * menu the player has open into a recipe file. handle checks, in order, for a sending player,
 * permission level 2, an open builder menu, a non-empty trimmed name and a filled result slot. A
 * missing player or a different open menu ends it silently, and each other failed check ends it
 * with a chat message. After those checks it writes through RecipeStore and starts a reload,
 * reporting once when the file is written and again when the reload finishes.
 */
package com.sytalio.network;

import com.sytalio.menu.CraftBuilderMenu;
import com.sytalio.recipe.Ing;
import com.sytalio.recipe.RecipeStore;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * Client → server: "build the current builder grid/result into a recipe file".
 * The server reads the recipe definition straight from the authoritative {@link CraftBuilderMenu}
 * (the client's grid ghosts are never trusted as a source of truth), gated by op-level 2.
 */
public class SaveRecipePacket {

    private final String name;
    private final boolean shaped;

    public SaveRecipePacket(String name, boolean shaped) {
        this.name = name;
        this.shaped = shaped;
    }

    public static void encode(SaveRecipePacket pkt, FriendlyByteBuf buf) {
        buf.writeUtf(pkt.name);
        buf.writeBoolean(pkt.shaped);
    }

    /**
     * Fields must be read in the order encode writes them: name first, then the flag.
     */
    public static SaveRecipePacket decode(FriendlyByteBuf buf) {
        return new SaveRecipePacket(buf.readUtf(), buf.readBoolean());
    }

    public static void handle(SaveRecipePacket pkt, CustomPayloadEvent.Context context) {
        // Only packets that arrive from a player have a sender; otherwise there is no one to
        // answer or check.
        ServerPlayer player = context.getSender();
        if (player == null) {
            return;
        }

        // Security: only op level 2 can write .json files to the server filesystem.
        if (!player.hasPermissions(2)) {
            player.sendSystemMessage(Component.literal("§cYou are not allowed to do that."));
            return;
        }

        // If the player closed the builder before the packet arrived, the packet is dropped
        // without a message.
        if (!(player.containerMenu instanceof CraftBuilderMenu menu)) {
            return;
        }

        MinecraftServer server = player.server;

        String name = pkt.name == null ? "" : pkt.name.trim();
        if (name.isEmpty()) {
            player.sendSystemMessage(Component.literal("§cPlease enter a recipe name."));
            return;
        }
        // The RecipeStore write methods sanitize the name again; safe is kept so the chat messages
        // show the stored name.
        String safe = RecipeStore.sanitize(name);

        // The copy gives the recipe writer a stack separate from the live result slot.
        ItemStack result = menu.resultStack().copy();
        if (result.isEmpty()) {
            player.sendSystemMessage(Component.literal("§cPlace the output item in the result slot first."));
            return;
        }

        try {
            if (pkt.shaped) {
                // Shaped mode keeps empty cells as Ing.EMPTY so all nine positions reach
                // writeShaped, which needs exactly nine and trims around them.
                Ing[] grid = Arrays.stream(menu.gridStacks()).map(Ing::fromStack).toArray(Ing[]::new);
                RecipeStore.writeShaped(server, safe, grid, result);
            } else {
                // Empty cells are passed along here too; writeShapeless drops them before
                // counting.
                List<Ing> ings = Arrays.stream(menu.gridStacks()).map(Ing::fromStack).toList();
                RecipeStore.writeShapeless(server, safe, ings, result);
            }
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(Component.literal("§c" + e.getMessage()));
            return;
        } catch (Exception e) {
            player.sendSystemMessage(Component.literal("§cFailed to save recipe: " + e.getMessage()));
            return;
        }

        player.sendSystemMessage(Component.literal("§aSaved recipe §e" + safe + "§a. Reloading…"));
        // The second message is sent only when the reload future completes, so it confirms the
        // recipe is loaded rather than just written.
        RecipeStore.reload(server).thenRun(() ->
                player.sendSystemMessage(Component.literal("§aRecipe §e" + safe + "§a is now active!")));
    }
}
