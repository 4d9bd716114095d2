package com.sytalio.recipe;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Serialization helpers for the "result" side of recipe JSON. */
public final class ItemJson {

    private ItemJson() {
    }

    /**
     * Callers pass non-empty stacks; the writers reject empty results first.
     */
    public static ResourceLocation id(ItemStack stack) {
        return ForgeRegistries.ITEMS.getKey(stack.getItem());
    }

    /** Recipe result format: {@code {"id": "...", "count": N}}; the count is omitted when it is 1. */
    public static JsonObject result(ItemStack stack) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(stack).toString());
        // A missing count is read as 1, so single items omit it.
        if (stack.getCount() > 1) {
            o.addProperty("count", stack.getCount());
        }
        return o;
    }
}
