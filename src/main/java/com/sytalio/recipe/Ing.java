package com.sytalio.recipe;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Serializable description of one crafting-grid slot (or shapeless ingredient): either empty,
 * a single item, or a tag. Convertible both into vanilla recipe JSON entries and into
 * data tag value strings.
 */
public final class Ing {

    /**
     * Shared instance with no JSON. The writers drop or reject empty entries before serializing.
     */
    public static final Ing EMPTY = new Ing(true, "", null);

    private final boolean empty;
    private final String key;
    private final JsonObject json;

    private Ing(boolean empty, String key, JsonObject json) {
        this.empty = empty;
        this.key = key;
        this.json = json;
    }

    public static Ing item(ResourceLocation id) {
        JsonObject o = new JsonObject();
        o.addProperty("item", id.toString());
        // The prefix keeps an item and a tag with the same id apart, e.g. "item:minecraft:planks"
        // vs "tag:minecraft:planks".
        return new Ing(false, "item:" + id, o);
    }

    public static Ing tag(ResourceLocation id) {
        JsonObject o = new JsonObject();
        o.addProperty("tag", id.toString());
        return new Ing(false, "tag:" + id, o);
    }

    public static Ing fromStack(ItemStack stack) {
        if (stack.isEmpty()) {
            return EMPTY;
        }
        // Only the item id is kept. Count and any other stack data are dropped.
        return item(ForgeRegistries.ITEMS.getKey(stack.getItem()));
    }

    public boolean isEmpty() {
        return empty;
    }

    /** Identity used by shaped-recipe key compression (e.g. {@code "item:minecraft:iron_ingot"}). */
    public String key() {
        return key;
    }

    public JsonObject toJson() {
        // Deep copy, so a caller editing the returned object cannot change this instance.
        return json.deepCopy();
    }

    /** The value used inside the {@code values} array of a data tag. */
    public String toTagValue() {
        if (empty) {
            throw new IllegalStateException("Empty ingredient has no tag value.");
        }
        if (json.has("tag")) {
            // Tag references inside a tag's values list need a leading "#".
            return "#" + json.get("tag").getAsString();
        }
        return json.get("item").getAsString();
    }
}
