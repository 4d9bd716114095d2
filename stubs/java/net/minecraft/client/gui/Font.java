// Stand-in for Minecraft's client: a font; nothing is drawn here.
package net.minecraft.client.gui;

public class Font {
}
