// Stand-in for Minecraft: a recipe that a serializer's codec read.
package net.minecraft.world.item.crafting;

public interface Recipe<I> {
}
