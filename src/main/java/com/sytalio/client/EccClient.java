/*
 * Client-only hook that links the craft builder menu type to its screen, so opening that menu on
 * the client shows a CraftBuilderScreen.
 */
package com.sytalio.client;

import com.sytalio.SytaLio;
import com.sytalio.menu.EccMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = SytaLio.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EccClient {
    private EccClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen registration is queued to run on the main thread once the parallel part of client
        // setup has finished.
        event.enqueueWork(() ->
                MenuScreens.register(EccMenus.CRAFT_BUILDER.get(),
                        (menu, inv, title) -> new CraftBuilderScreen(menu, inv, title)));
    }
}
