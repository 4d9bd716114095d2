// Stand-in for Minecraft's client: the renderer, not rebuilt; it draws nothing.
package net.minecraft.client.gui;

public class GuiGraphics {
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return x;
    }
}
