// Stand-in for Minecraft: a parsed item argument, which makes stacks of its item.
package net.minecraft.commands.arguments.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    public ItemStack createItemStack(int count, boolean allowOversizedStacks) {
        return new ItemStack(item, count);
    }
}
