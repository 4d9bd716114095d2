// Stand-in for Minecraft: a server on one world folder, with its data packs, loaded item tags and commands.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.registries.ForgeRegistries;

public class MinecraftServer implements CommandSource {
    private static final String ITEM_TAGS = "tags/item";

    private final Path worldDir;
    private final PackRepository packRepository;
    private final WorldData worldData = new WorldData();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private ResourceManager resourceManager;

    /** Starts on the world folder with the built-in pack and every data pack the world does not disable. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            packRepository = new PackRepository(Path.of(MinecraftServer.class.getResource("/vanilla").toURI()),
                    getWorldPath(LevelResource.DATAPACK_DIR));
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        packRepository.reload();
        List<String> disabled = worldData.getDataConfiguration().dataPacks().getDisabled();
        reloadResources(packRepository.getAvailableIds().stream().filter(id -> !disabled.contains(id)).toList());
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id());
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** The console's command source, at the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to standard output, where Minecraft writes the message to the server log.
        System.out.println(message.getString());
    }

    /** Selects exactly the given packs, then reloads their data; the future completes once it is in place. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        packRepository.setSelected(selectedIds);
        resourceManager = new ResourceManager(packRepository.openAllSelected());
        loadItemTags();
        // The future is already complete when returned, while Minecraft reloads on worker threads
        // and completes later; only item tags are rebuilt here, not recipes, loot tables or other
        // data.
        return CompletableFuture.completedFuture(null);
    }

    /** Merges each tag across packs ("replace" starts it anew); a tag naming an unknown item or tag is dropped. */
    private void loadItemTags() {
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        resourceManager.listResourceStacks(ITEM_TAGS, p -> p.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath();
            List<String> values = new ArrayList<>();
            for (ResourceManager.Resource resource : stack) {
                try (Reader r = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    if (o.has("replace") && o.get("replace").getAsBoolean()) values.clear();
                    // Each entry must be a plain string, so an entry object with "required" throws
                    // here, though Minecraft accepts it.
                    o.getAsJsonArray("values").forEach(v -> values.add(v.getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            raw.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(ITEM_TAGS.length() + 1, path.length() - ".json".length())), values);
        });
        Map<TagKey<Item>, Set<Item>> tags = new HashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            Set<Item> items = resolve(id, raw, new HashSet<>());
            if (items != null) tags.put(TagKey.create(Registries.ITEM, id), items);
        }
        ForgeRegistries.ITEMS.tags().bind(tags);
    }

    private static Set<Item> resolve(ResourceLocation id, Map<ResourceLocation, List<String>> raw, Set<ResourceLocation> seen) {
        List<String> values = raw.get(id);
        // A tag with an unknown item, an unknown tag or a cycle is dropped without a message,
        // whereas Minecraft logs an error naming what is missing.
        if (values == null || !seen.add(id)) return null;
        Set<Item> items = new LinkedHashSet<>();
        for (String value : values) {
            if (value.startsWith("#")) {
                Set<Item> inner = resolve(ResourceLocation.parse(value.substring(1)), raw, seen);
                if (inner == null) return null;
                items.addAll(inner);
            } else {
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(value));
                if (item == null) return null;
                items.add(item);
            }
        }
        seen.remove(id);
        return items;
    }
}
