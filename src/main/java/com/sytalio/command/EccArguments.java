/*
 * Registers the two custom command argument types in the game's argument-type registry, so the
 * server can describe them when it sends the command tree. Each entry links an argument class,
 * through registerByClass, to a context-free info built from that class's factory method.
 */
package com.sytalio.command;

import com.sytalio.SytaLio;

import net.minecraft.commands.synchronization.ArgumentTypeInfo;
import net.minecraft.commands.synchronization.ArgumentTypeInfos;
import net.minecraft.commands.synchronization.SingletonArgumentInfo;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Custom argument type registration. */
public final class EccArguments {
    private EccArguments() {}

    public static final DeferredRegister<ArgumentTypeInfo<?, ?>> ARGUMENT_TYPES =
            DeferredRegister.create(Registries.COMMAND_ARGUMENT_TYPE, SytaLio.MODID);

    /**
     * The supplier runs only when the deferred register fires on the mod bus, which depends on
     * SytaLio handing ARGUMENT_TYPES to that bus.
     */
    public static final RegistryObject<SingletonArgumentInfo<IngredientArgument>> INGREDIENT =
            ARGUMENT_TYPES.register("ingredient", () -> ArgumentTypeInfos.registerByClass(
                    IngredientArgument.class,
                    SingletonArgumentInfo.contextFree(IngredientArgument::ingredient)));

    public static final RegistryObject<SingletonArgumentInfo<IngredientsArgument>> INGREDIENTS =
            ARGUMENT_TYPES.register("ingredients", () -> ArgumentTypeInfos.registerByClass(
                    IngredientsArgument.class,
                    SingletonArgumentInfo.contextFree(IngredientsArgument::ingredients)));
}
