// Stand-in for Minecraft: which description belongs to which argument class.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.arguments.ArgumentType;

import java.util.HashMap;
import java.util.Map;

public final class ArgumentTypeInfos {
    private static final Map<Class<?>, ArgumentTypeInfo<?, ?>> BY_CLASS = new HashMap<>();

    private ArgumentTypeInfos() {
    }

    public static <A extends ArgumentType<?>, I extends ArgumentTypeInfo<A, ?>> I registerByClass(Class<A> type, I info) {
        BY_CLASS.put(type, info);
        return info;
    }
}
