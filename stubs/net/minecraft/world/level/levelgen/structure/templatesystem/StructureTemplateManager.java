// Stand-in for Minecraft 26.3 (not the real code): loads structure templates from data/<ns>/structure/<path>.json on the class path.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.WorldgenData;

/**
 * Plain JSON templates: {"size": [x, y, z], "blocks": [{"pos": [x, y, z], "state": {"Name": ..., "Properties": {...}}}]}.
 * Templates may also be registered in code with put.
 */
public class StructureTemplateManager {
    private final Map<Identifier, Optional<StructureTemplate>> cache = new HashMap<>();

    public synchronized Optional<StructureTemplate> get(Identifier id) {
        return cache.computeIfAbsent(id, StructureTemplateManager::load);
    }

    public synchronized void put(Identifier id, StructureTemplate template) {
        cache.put(id, Optional.of(template));
    }

    private static Optional<StructureTemplate> load(Identifier id) {
        String path = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".json";
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            var size = json.getAsJsonArray("size");
            List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("blocks")) {
                JsonObject block = element.getAsJsonObject();
                var pos = block.getAsJsonArray("pos");
                blocks.add(new StructureTemplate.StructureBlockInfo(
                    new BlockPos(pos.get(0).getAsInt(), pos.get(1).getAsInt(), pos.get(2).getAsInt()),
                    WorldgenData.parseBlockState(block.get("state"))));
            }
            return Optional.of(new StructureTemplate(new Vec3i(size.get(0).getAsInt(), size.get(1).getAsInt(), size.get(2).getAsInt()), blocks));
        } catch (IOException | RuntimeException e) {
            // A template that fails to read or parse throws here, unlike Minecraft, which logs the
            // error and gives an empty result.
            throw new IllegalStateException("Bad structure template " + path + ": " + e.getMessage(), e);
        }
    }
}
