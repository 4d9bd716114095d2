// Stand-in for Forge: a registry of ids to values, with its tags; one per registry name.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public class IForgeRegistry<T> {
    private static final Map<ResourceLocation, IForgeRegistry<?>> ALL = new HashMap<>();

    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final ITagManager<T> tags = new ITagManager<>();

    @SuppressWarnings("unchecked")
    static synchronized <T> IForgeRegistry<T> named(ResourceLocation name) {
        return (IForgeRegistry<T>) ALL.computeIfAbsent(name, n -> new IForgeRegistry<>());
    }

    void register(ResourceLocation id, T value) {
        if (entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
    }

    public T getValue(ResourceLocation id) {
        // An unknown id gives null here; Forge's item registry, which has a default entry, gives
        // air instead.
        return entries.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public ResourceLocation getKey(T value) {
        for (var e : entries.entrySet()) {
            if (e.getValue() == value) return e.getKey();
        }
        return null;
    }

    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public ITagManager<T> tags() {
        return tags;
    }
}
