// Stand-in for Minecraft: the data packs a world can use (the built-in "vanilla" and each folder in datapacks/) and which are selected.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class PackRepository {
    private final Path vanilla;
    private final Path datapacks;
    private final Map<String, Path> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path vanilla, Path datapacks) {
        this.vanilla = vanilla;
        this.datapacks = datapacks;
    }

    /** Scans again; a folder is a pack once it holds a pack.mcmeta. */
    public void reload() {
        available.clear();
        available.put("vanilla", vanilla);
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> dirs = Files.list(datapacks)) {
                dirs.filter(p -> Files.isRegularFile(p.resolve("pack.mcmeta"))).sorted()
                        .forEach(p -> available.put("file/" + p.getFileName(), p));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        selected.retainAll(available.keySet());
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available.keySet());
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().filter(available::containsKey).distinct().forEach(selected::add);
    }

    /** The selected packs' root folders, lowest priority first. */
    public List<Path> openAllSelected() {
        return selected.stream().map(available::get).toList();
    }
}
