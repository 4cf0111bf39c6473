// Stand-in for Minecraft 26.3 (not the real code): the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    public boolean hasAttribute(Attribute attribute) { return values.containsKey(attribute); }

    public double getBaseValue(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    public double getValue(Attribute attribute) { return attribute.sanitizeValue(getBaseValue(attribute)); }

    /** Fresh instances for one entity, each starting at this supplier's value. */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> out = new HashMap<>();
        values.forEach((a, v) -> out.put(a, new AttributeInstance(a, v)));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder add(Attribute attribute) { return add(attribute, attribute.getDefaultValue()); }

        public Builder add(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
