// Stand-in for Minecraft's client: the one client of this process, its player, its screen and its connection to the server.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Player player = new Player();
    public Screen screen;
    private ServerPlayer connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The server side of this client's player. */
    public ServerPlayer getConnection() {
        return connection;
    }

    /** The server opened a menu for this client's player. */
    public <M extends AbstractContainerMenu> void openMenu(ServerPlayer serverPlayer, MenuType<M> type, int windowId, Component title) {
        connection = serverPlayer;
        MenuScreens.create(type, this, windowId, title);
    }

    /** Shows a screen (null for none): lays it out on a 427x240 window and draws one frame. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, 427, 240);
            screen.render(new GuiGraphics(), 0, 0, 0);
        }
    }
}
