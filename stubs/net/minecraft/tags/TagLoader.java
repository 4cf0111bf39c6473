// Stand-in for Minecraft 26.3 (not the real code): fills TagKey contents from data/<ns>/tags/<registry>/<path>.json files.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;

/**
 * A tag file {"replace": bool, "values": ["ns:id", "#ns:other_tag", {"id": "...", "required": false}]}
 * adds its values to TagKey.create(registry, ns:path); "replace": true first clears what was there.
 * The folder of a registry is its id path (block, item, fluid, entity_type, worldgen/biome ...).
 */
public final class TagLoader {
    private TagLoader() {
    }

    /** Loads every tag file of the registry from the resource manager; returns how many files were read. */
    public static <T> int load(ResourceManager resources, ResourceKey<? extends Registry<T>> registry) {
        String folder = "tags/" + registry.identifier().getPath();
        Map<Identifier, Resource> files = resources.listResources(folder, id -> id.getPath().endsWith(".json"));
        for (Map.Entry<Identifier, Resource> e : files.entrySet()) {
            String path = e.getKey().getPath();
            Identifier tagId = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
            TagKey<T> tag = TagKey.create(registry, tagId);
            try (Reader reader = e.getValue().openAsReader()) {
                apply(tag, JsonParser.parseReader(reader).getAsJsonObject(), registry);
            } catch (IOException ex) {
                throw new UncheckedIOException("Cannot read tag file " + e.getKey(), ex);
            } catch (RuntimeException ex) {
                throw new IllegalStateException("Invalid tag file " + e.getKey() + ": " + ex.getMessage(), ex);
            }
        }
        return files.size();
    }

    private static <T> void apply(TagKey<T> tag, JsonObject json, ResourceKey<? extends Registry<T>> registry) {
        if (json.has("replace") && json.get("replace").getAsBoolean()) tag.clear();
        JsonArray values = json.getAsJsonArray("values");
        if (values == null) return;
        for (JsonElement v : values) {
            String text = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
            if (text.startsWith("#")) tag.addTag(TagKey.create(registry, Identifier.parse(text.substring(1))));
            else tag.add(Identifier.parse(text));
        }
    }
}
