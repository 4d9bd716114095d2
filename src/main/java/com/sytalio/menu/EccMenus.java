/*
 * Registers the sytalio builder menu type and opens that menu for a server player. The registered
 * client-side factory and the server-side provider both build CraftBuilderMenu from only the
 * window id and inventory, so either side can construct an equal menu without any extra payload.
 */
package com.sytalio.menu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the menu type and opens the builder for a player. */
public final class EccMenus {

    private EccMenus() {
    }

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "sytalio");

    /**
     * The factory ignores the extra data buffer it receives, which matches openBuilder sending
     * none.
     */
    public static final RegistryObject<MenuType<CraftBuilderMenu>> CRAFT_BUILDER = MENUS.register("craft_builder",
            () -> IForgeMenuType.create((windowId, inv, data) -> new CraftBuilderMenu(windowId, inv)));

    /** Opens the admin recipe builder. */
    public static void openBuilder(ServerPlayer player) {
        // The anonymous provider supplies the translated window title and builds the server-side
        // menu; openMenu picks the window id that createMenu receives.
        player.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return Component.translatable("screen.sytalio.builder");
            }

            @Override
            public AbstractContainerMenu createMenu(int windowId, Inventory inv, Player p) {
                return new CraftBuilderMenu(windowId, inv);
            }
        });
    }
}
