// Stand-in for Minecraft: the server's registries, as far as a codec needs them.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;

public class RegistryAccess {
    public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> delegate) {
        return new RegistryOps<>(delegate);
    }
}
