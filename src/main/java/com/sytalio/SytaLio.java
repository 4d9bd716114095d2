/*
 * Mod entry point that plugs the mod's registries and event handlers into Forge at load time. The
 * constructor gives the menu and argument-type deferred registers to the mod event bus and adds a
 * listener that sets up networking during common setup. It also registers this instance on the
 * game event bus so that command registration reaches the server's dispatcher.
 */
package com.sytalio;

import com.sytalio.command.EccArguments;
import com.sytalio.command.EccCommands;
import com.sytalio.menu.EccMenus;
import com.sytalio.network.EccNetwork;
import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(SytaLio.MODID)
public class SytaLio {
    public static final String MODID = "sytalio";

    public static final Logger LOGGER = LogUtils.getLogger();

    public SytaLio(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        EccMenus.MENUS.register(modBus);
        EccArguments.ARGUMENT_TYPES.register(modBus);

        modBus.addListener(this::commonSetup);

        // This is needed for onRegisterCommands to fire, and because that handler is an instance
        // method, the instance itself is registered rather than the class.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Channel registration goes through enqueueWork so it runs on the main thread after
        // parallel setup, not on a setup worker thread.
        event.enqueueWork(EccNetwork::register);
        LOGGER.info("Easy Custom Craft loaded.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        EccCommands.register(event.getDispatcher(), event.getBuildContext());
    }
}
