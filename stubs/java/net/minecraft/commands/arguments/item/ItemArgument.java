// Stand-in for Minecraft: a command argument naming a registered item.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemArgument implements ArgumentType<ItemInput> {
    private static final DynamicCommandExceptionType UNKNOWN_ITEM =
            new DynamicCommandExceptionType(id -> Component.literal("Unknown item '" + id + "'"));

    /**
     * The context is ignored and items come from the global registry, whereas Minecraft looks them
     * up through the context.
     */
    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument();
    }

    public static <S> ItemInput getItem(CommandContext<S> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        // Reads only the id up to a space, while Minecraft also parses item data in braces or
        // brackets after it.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String token = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.tryParse(token);
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) {
            reader.setCursor(start);
            throw UNKNOWN_ITEM.createWithContext(reader, token);
        }
        return new ItemInput(ForgeRegistries.ITEMS.getValue(id));
    }
}
