package com.sytalio.client;

import com.sytalio.menu.CraftBuilderMenu;
import com.sytalio.network.EccNetwork;
import com.sytalio.network.SaveRecipePacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.PacketDistributor;

/** Screen for the Craft Builder menu. */
public class CraftBuilderScreen extends AbstractContainerScreen<CraftBuilderMenu> {

    // Classic-chest palette
    private static final int BG = 0xFFC6C6C6;
    private static final int BG_DARK = 0xFF373737;
    private static final int BG_LIGHT = 0xFFFFFFFF;

    private EditBox nameBox;
    private Button shapedToggle;
    private boolean shaped = true;

    public CraftBuilderScreen(CraftBuilderMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        this.imageHeight = 200;           // taller than the default 166
        // Places the "Inventory" label just above the player rows, which start at y 116.
        this.inventoryLabelY = 105;
    }

    @Override
    protected void init() {
        super.init();
        titleLabelX = 8;
        titleLabelY = 6;

        // ---- Name field -------------------------------------------------
        nameBox = new EditBox(this.font, leftPos + 8, topPos + 18, 120, 14, Component.literal("Name"));
        // Caps recipe names at 48 characters.
        nameBox.setMaxLength(48);
        nameBox.setHint(Component.literal("recipe name"));
        addRenderableWidget(nameBox);

        // ---- type toggle + save -----------------------------------------
        shapedToggle = Button.builder(toggleLabel(), b -> {
            // The type lives in the screen field, so it survives init() on a resize and starts as
            // shaped in a new screen.
            shaped = !shaped;
            b.setMessage(toggleLabel());
        }).bounds(leftPos + 8, topPos + 92, 78, 18).build();
        addRenderableWidget(shapedToggle);

        addRenderableWidget(Button.builder(Component.literal("Save"), b -> save())
                .bounds(leftPos + 90, topPos + 92, 78, 18).build());
    }

    private Component toggleLabel() {
        return Component.literal(shaped ? "Type: Shaped" : "Type: Shapeless");
    }

    private void save() {
        String name = nameBox.getValue().trim();
        // A blank or whitespace-only name sends nothing and shows no feedback.
        if (name.isEmpty()) return;
        // The packet carries only the name and the shaped flag.
        EccNetwork.CHANNEL.send(new SaveRecipePacket(name, shaped), PacketDistributor.SERVER.noArg());
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;

        // overall panel
        g.fill(x, y, x + imageWidth, y + imageHeight, BG);
        // bevel
        g.fill(x, y, x + imageWidth, y + 1, BG_LIGHT);
        // The top and left edges are light and the right and bottom edges dark, so the panel looks
        // raised.
        g.fill(x, y, x + 1, y + imageHeight, BG_LIGHT);
        g.fill(x + imageWidth - 1, y, x + imageWidth, y + imageHeight, BG_DARK);
        g.fill(x, y + imageHeight - 1, x + imageWidth, y + imageHeight, BG_DARK);

        // ---- player inventory + hotbar block (standard) ----
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                drawSlot(g, x + 8 + c * 18, y + 116 + r * 18);
        // The hotbar sits at y 174: 116 + 3 × 18 = 170, plus a 4 px gap.
        for (int c = 0; c < 9; c++)
            drawSlot(g, x + 8 + c * 18, y + 174);

        // ---- 3x3 crafting input ----------------------------------------
        // Aligned rows/columns exactly like crafting-table slots.
        // Starts at y 34, below the name field.
        int gridX = x + 30;
        // Three rows of 18 span y 34..88, which keeps the grid clear of the buttons at y 92. The
        // middle row starts at 34 + 18 = 52, which matches rpY.
        int gridY = y + 34;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                drawSlot(g, gridX + col * 18, gridY + row * 18);

        // ---- arrow + single result slot --------------------------------
        int rpX = x + 108;
        int rpY = y + 52; // level with the grid's middle row
        // Arrow indicator pointing from crafting input to result
        g.drawString(font, ">", rpX, rpY + 5, BG_DARK, false);
        // Single result slot at y 52..70, above the Save button (y 92).
        drawSlot(g, rpX + 16, rpY);
    }

    private void drawSlot(GuiGraphics g, int sx, int sy) {
        // (sx, sy) is the 16×16 item area. The frame starts one pixel up and left and is 18 px
        // wide.
        int ox = sx - 1, oy = sy - 1;
        // The fills overlap in order: dark first, then light shifted by 1, then grey inset by 1.
        // This leaves a dark top/left edge and a light bottom/right edge, so the slot looks
        // sunken.
        g.fill(ox, oy, ox + 18, oy + 18, BG_DARK);
        g.fill(ox + 1, oy + 1, ox + 18, oy + 18, BG_LIGHT);
        g.fill(ox + 1, oy + 1, ox + 17, oy + 17, 0xFF8B8B8B);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // The focused name box gets keys first. It takes a letter such as the inventory key as a
        // typed character, not as a key press, so that key is kept from the screen too and edits
        // the name instead of closing the screen. Escape (256) still closes it.
        if (nameBox.isFocused() && (nameBox.keyPressed(key, scan, mods) || key != 256)) return true;
        return super.keyPressed(key, scan, mods);
    }
}
