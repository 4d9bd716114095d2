package com.sytalio.menu;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The builder's menu: a 3x3 grid and one result slot, then the player's inventory. The same on
 * server and client; the server's copy is what {@code SaveRecipePacket} reads.
 */
public class CraftBuilderMenu extends AbstractContainerMenu {

    private final SimpleContainer grid = new SimpleContainer(9);
    private final SimpleContainer result = new SimpleContainer(1);

    public CraftBuilderMenu(int windowId, Inventory inv) {
        super(EccMenus.CRAFT_BUILDER.get(), windowId);
        // Slot positions match what CraftBuilderScreen draws.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                addSlot(new Slot(grid, row * 3 + col, 30 + col * 18, 34 + row * 18));
        addSlot(new Slot(result, 0, 124, 52));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, 116 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, 8 + col * 18, 174));
    }

    /** The nine grid stacks in reading order (row-major). */
    public ItemStack[] gridStacks() {
        ItemStack[] stacks = new ItemStack[9];
        for (int i = 0; i < 9; i++) stacks[i] = grid.getItem(i);
        return stacks;
    }

    public ItemStack resultStack() {
        return result.getItem(0);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Shift-click moves nothing. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /** Closing hands the grid and result items back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        clearContainer(player, grid);
        clearContainer(player, result);
    }
}
