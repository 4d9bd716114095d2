// Stand-in for Minecraft: chat text, literal or translated from the loaded mods' en_us language files.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Component implements Message {
    private static Map<String, String> language;

    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    @Override
    public String getString() {
        return translate ? language().getOrDefault(text, text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Reads assets/<modId>/lang/en_us.json for every mod id that a META-INF/mods.toml names. */
    private static synchronized Map<String, String> language() {
        // Only en_us is read, once, and then kept, while Minecraft's client swaps tables when
        // another language is chosen.
        if (language != null) return language;
        language = new HashMap<>();
        ClassLoader loader = Component.class.getClassLoader();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                String content;
                try (InputStream in = toml.openStream()) {
                    content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(content);
                while (m.find()) {
                    URL lang = loader.getResource("assets/" + m.group(1) + "/lang/en_us.json");
                    if (lang == null) continue;
                    try (Reader r = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet()
                                .forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return language;
    }
}
