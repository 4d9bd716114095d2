// Stand-in for Minecraft: a count of one item; air or a count below one is empty.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private static final ResourceLocation AIR = ResourceLocation.parse("air");

    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0 || item == ForgeRegistries.ITEMS.getValue(AIR);
    }

    /**
     * Gives null for EMPTY, whereas Minecraft's getItem gives air for any empty stack.
     */
    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }
}
