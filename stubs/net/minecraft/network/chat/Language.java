// Stand-in for Minecraft 26.3 (not the real code): the en_us translation table read from assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** Loaded once, lazily: assets/minecraft/lang/en_us.json (if any) then assets/terra_realis/lang/en_us.json. */
public final class Language {
    private static final String[] NAMESPACES = {"minecraft", "terra_realis"};
    private static volatile Map<String, String> table;

    private Language() {
    }

    /** The translation of key, or null when no lang file has it. */
    public static String get(String key) {
        // A key that no lang file has gives null here, while the game's Language.getOrDefault
        // gives the key itself back.
        return table().get(key);
    }

    private static Map<String, String> table() {
        Map<String, String> t = table;
        if (t == null) {
            synchronized (Language.class) {
                if (table == null) table = load();
                t = table;
            }
        }
        return t;
    }

    private static Map<String, String> load() {
        Map<String, String> out = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String ns : NAMESPACES) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (InputStream in = urls.nextElement().openStream()) {
                        JsonObject object = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : object.entrySet()) out.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read lang file of " + ns, e);
            }
        }
        return out;
    }
}
