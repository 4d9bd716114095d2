// Stand-in for Minecraft: an item kind; its id is its key in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

public class Item {
}
