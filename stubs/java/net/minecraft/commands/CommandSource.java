// Stand-in for Minecraft: whoever reads a command's messages (a player's chat or the console).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);
}
