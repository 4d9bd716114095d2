// Stand-in for Minecraft: the description of an argument type that has no settings.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.function.Supplier;

public class SingletonArgumentInfo<A extends ArgumentType<?>> implements ArgumentTypeInfo<A, SingletonArgumentInfo<A>> {
    private final Supplier<A> factory;

    private SingletonArgumentInfo(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A extends ArgumentType<?>> SingletonArgumentInfo<A> contextFree(Supplier<A> factory) {
        return new SingletonArgumentInfo<>(factory);
    }
}
