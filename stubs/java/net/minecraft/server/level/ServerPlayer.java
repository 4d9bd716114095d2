// Stand-in for Minecraft: a player on the server, with its permission level and the chat its client shows.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> chat = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, int permissionLevel) {
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    /** Every message this player has received, oldest first. */
    public List<Component> getChatLog() {
        return chat;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel, server, this);
    }

    /** Opens the menu here and its copy on this player's client (the one client of this process). */
    public OptionalInt openMenu(MenuProvider provider) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        containerMenu = menu;
        Minecraft.getInstance().openMenu(this, menu.getType(), containerCounter, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }
}
