// Stand-in for Minecraft: the registry lookups that argument types are built with; nothing here needs any.
package net.minecraft.commands;

public class CommandBuildContext {
}
