// Stand-in for Minecraft 26.3 (not the real code): DynamicOps over Gson trees, used to run data codecs on JSON files.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;
import java.util.stream.Stream;

public final class WorldgenJsonOps implements DynamicOps<JsonElement> {
    public static final WorldgenJsonOps INSTANCE = new WorldgenJsonOps();

    private WorldgenJsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createNumeric(Number n) {
        return new JsonPrimitive(n);
    }

    @Override
    public JsonElement createBoolean(boolean b) {
        return new JsonPrimitive(b);
    }

    @Override
    public JsonElement createString(String s) {
        return new JsonPrimitive(s);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(p -> object.add(p.getFirst().getAsString(), p.getSecond()));
        return object;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber());
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber().intValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) return DataResult.success(array.asList().stream());
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject object) {
            return DataResult.success(object.entrySet().stream()
                .map((Map.Entry<String, JsonElement> e) -> Pair.of((JsonElement) new JsonPrimitive(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }
}
