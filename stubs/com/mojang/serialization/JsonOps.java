// Stand-in for DataFixerUpper (not the real code): DynamicOps over gson JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * No convertTo override here, so the DynamicOps default converts. A JSON boolean passes
 * getNumberValue and comes out as the int 1 or 0, and a number gson parsed from text comes out as
 * a double. DataFixerUpper's JsonOps has its own convertTo that keeps booleans and narrows whole
 * numbers to the smallest integer type that holds them.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public boolean isEmptyValue(JsonElement value) {
        return value == null || value.isJsonNull();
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
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            List<JsonElement> out = new ArrayList<>();
            array.forEach(out::add);
            return DataResult.success(out.stream());
        }
        return DataResult.error(() -> "Not a json array: " + input);
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject object) {
            List<Pair<JsonElement, JsonElement>> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) out.add(Pair.of(new JsonPrimitive(e.getKey()), e.getValue()));
            return DataResult.success(out.stream());
        }
        return DataResult.error(() -> "Not a json object: " + input);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, Map<JsonElement, JsonElement> values) {
        if (!isEmptyValue(map) && !map.isJsonObject()) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject old) for (Map.Entry<String, JsonElement> e : old.entrySet()) out.add(e.getKey(), e.getValue());
        for (Map.Entry<JsonElement, JsonElement> e : values.entrySet()) {
            if (!(e.getKey() instanceof JsonPrimitive k && k.isString())) return DataResult.error(() -> "Map key must be a string: " + e.getKey(), out);
            out.add(e.getKey().getAsString(), e.getValue());
        }
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
