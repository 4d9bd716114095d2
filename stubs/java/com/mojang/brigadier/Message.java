// Stand-in for Brigadier (com.mojang.brigadier): a text message for errors and tooltips.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
