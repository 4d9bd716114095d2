// Stand-in for Minecraft: a player's 36 slots (hotbar 0-8, then three rows).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** Puts a stack into the first empty slot; with none free, it is dropped. */
    public void placeItemBackInInventory(ItemStack stack) {
        for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
            if (getItem(i).isEmpty()) {
                setItem(i, stack);
                return;
            }
        }
    }
}
