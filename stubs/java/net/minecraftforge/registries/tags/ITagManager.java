// Stand-in for Forge: the tags of one registry, as the server last loaded them.
package net.minecraftforge.registries.tags;

import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public class ITagManager<T> {
    private Map<TagKey<T>, Set<T>> tags = Map.of();

    public void bind(Map<TagKey<T>, Set<T>> tags) {
        this.tags = Map.copyOf(tags);
    }

    public Stream<TagKey<T>> getTagNames() {
        return tags.keySet().stream();
    }

    public boolean isKnownTagName(TagKey<T> key) {
        return tags.containsKey(key);
    }
}
