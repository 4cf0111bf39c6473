// Stand-in for Fabric Loader (not the real code): what the loader reads from the mod's fabric.mod.json.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The fields of fabric.mod.json the stand-in uses: id, version, the main and client entrypoints and the mixin configs. */
public record ModMetadataFile(String id, String version, List<String> mainEntrypoints, List<String> clientEntrypoints,
                              List<String> mixinConfigs) {
    public static final String RESOURCE = "fabric.mod.json";

    /** Reads fabric.mod.json from the class path. */
    public static ModMetadataFile read() {
        try (InputStream in = ModMetadataFile.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(RESOURCE + " is not on the class path");
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
            return new ModMetadataFile(json.get("id").getAsString(), json.get("version").getAsString(),
                    strings(entrypoints.getAsJsonArray("main")), strings(entrypoints.getAsJsonArray("client")),
                    strings(json.getAsJsonArray("mixins")));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + RESOURCE, e);
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> result = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                result.add(e.getAsString());
            }
        }
        return List.copyOf(result);
    }
}
