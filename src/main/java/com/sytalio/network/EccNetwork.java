/*
 * Holds the mod's single network channel and registers the save-recipe packet on it; register must
 * run before any SaveRecipePacket is sent or received.
 */
package com.sytalio.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.SimpleChannel;

/** Our single simple-channel network. */
public final class EccNetwork {

    private EccNetwork() {
    }

    private static final int PROTOCOL = 1;

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("sytalio", "main"))
            .networkProtocolVersion(PROTOCOL)
            .simpleChannel();

    public static void register() {
        // consumerMainThread runs the handler on the main server thread, so
        // SaveRecipePacket.handle can read the open menu and write files directly.
        CHANNEL.messageBuilder(SaveRecipePacket.class)
                .encoder(SaveRecipePacket::encode)
                .decoder(SaveRecipePacket::decode)
                .consumerMainThread(SaveRecipePacket::handle)
                .add();
    }
}
