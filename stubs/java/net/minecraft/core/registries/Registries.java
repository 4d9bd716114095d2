// Stand-in for Minecraft: the keys of the registries the mod names.
package net.minecraft.core.registries;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Registries {
    private Registries() {
    }

    public static final ResourceKey<Item> ITEM = new ResourceKey<>(ResourceLocation.parse("item"));
    public static final ResourceKey<ArgumentTypeInfo<?, ?>> COMMAND_ARGUMENT_TYPE =
            new ResourceKey<>(ResourceLocation.parse("command_argument_type"));
}
