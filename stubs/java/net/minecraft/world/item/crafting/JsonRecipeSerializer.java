// Stand-in for Minecraft: a recipe serializer whose codec checks the fields its type needs and the ones that must be numbers.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;

public class JsonRecipeSerializer implements RecipeSerializer<Recipe<?>> {
    private final List<String> required;
    private final List<String> numbers;

    public JsonRecipeSerializer(List<String> required, List<String> numbers) {
        this.required = required;
        this.numbers = numbers;
    }

    @Override
    public MapCodec<Recipe<?>> codec() {
        return () -> new Codec<>() {
            @Override
            public <T> DataResult<Recipe<?>> parse(DynamicOps<T> ops, T input) {
                DataResult<Map<String, T>> map = ops.getMap(input);
                if (map.result().isEmpty()) return DataResult.error(() -> map.error().get().message());
                Map<String, T> fields = map.result().get();
                for (String key : required) {
                    if (!fields.containsKey(key)) return DataResult.error(() -> "Missing field '" + key + "'");
                }
                for (String key : numbers) {
                    if (fields.containsKey(key) && ops.getNumberValue(fields.get(key)).result().isEmpty()) {
                        return DataResult.error(() -> "Field '" + key + "' is not a number: " + fields.get(key));
                    }
                }
                // Only field presence and number types are checked, and the result is an empty
                // recipe; Minecraft's serializers decode every field, so an unknown item in an
                // ingredient or result fails there but passes here.
                return DataResult.success(new Recipe<>() { });
            }
        };
    }
}
