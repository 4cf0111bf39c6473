// Stand-in for Minecraft 26.3 (not the real code): the environment attribute values a dimension type or a biome sets.
package net.minecraft.world.attribute;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class EnvironmentAttributeMap {
    public static final EnvironmentAttributeMap EMPTY = new EnvironmentAttributeMap(Map.of());

    private final Map<EnvironmentAttribute<?>, Object> values;

    private EnvironmentAttributeMap(Map<EnvironmentAttribute<?>, Object> values) {
        this.values = values;
    }

    /** {attribute id: value}; an id no attribute has is refused, as the host refuses it. */
    public static EnvironmentAttributeMap parse(JsonObject json) {
        Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            EnvironmentAttribute<?> attribute = EnvironmentAttributes.byName(e.getKey());
            if (attribute == null) throw new IllegalArgumentException("Unknown environment attribute " + e.getKey());
            values.put(attribute, attribute.read(e.getValue()));
        }
        return new EnvironmentAttributeMap(values);
    }

    /** The value set here, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(EnvironmentAttribute<T> attribute) {
        return (T) values.get(attribute);
    }
}
