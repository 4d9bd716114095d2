// Stand-in for Forge: the registries the mod reads, holding a few vanilla items and the vanilla recipe serializers.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.JsonRecipeSerializer;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class ForgeRegistries {
    private ForgeRegistries() {
    }

    public static final IForgeRegistry<Item> ITEMS = IForgeRegistry.named(ResourceLocation.parse("item"));
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            IForgeRegistry.named(ResourceLocation.parse("recipe_serializer"));
    /**
     * Starts empty here; in Forge it holds every vanilla menu type.
     */
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = IForgeRegistry.named(ResourceLocation.parse("menu"));

    static {
        // Only these items exist here, whereas Minecraft's item registry holds every vanilla item.
        for (String id : List.of("air", "stick", "oak_planks", "spruce_planks", "cobblestone", "stone", "stone_bricks",
                "stone_slab", "diamond", "diamond_block", "diamond_sword", "iron_ingot", "iron_ore", "raw_iron",
                "gold_ingot", "coal", "beef", "cooked_beef", "netherite_ingot", "netherite_sword",
                "netherite_upgrade_smithing_template")) {
            ITEMS.register(ResourceLocation.parse(id), new Item());
        }
        List<String> cookingNumbers = List.of("experience", "cookingtime");
        // Only these recipe types are known here; vanilla also has others, such as smithing_trim.
        serializer("crafting_shaped", List.of("pattern", "key", "result"), List.of());
        serializer("crafting_shapeless", List.of("ingredients", "result"), List.of());
        for (String cooking : List.of("smelting", "blasting", "smoking", "campfire_cooking")) {
            serializer(cooking, List.of("ingredient", "result"), cookingNumbers);
        }
        serializer("smithing_transform", List.of("template", "base", "addition", "result"), List.of());
        serializer("stonecutting", List.of("ingredient", "result"), List.of("count"));
    }

    private static void serializer(String id, List<String> required, List<String> numbers) {
        RECIPE_SERIALIZERS.register(ResourceLocation.parse(id), new JsonRecipeSerializer(required, numbers));
    }
}
