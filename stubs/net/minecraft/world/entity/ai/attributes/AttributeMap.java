// Stand-in for Minecraft 26.3 (not the real code): the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeMap(AttributeSupplier supplier) {
        this.instances = supplier.createInstances();
    }

    public AttributeInstance getInstance(Attribute attribute) { return instances.get(attribute); }

    public boolean hasAttribute(Attribute attribute) { return instances.containsKey(attribute); }

    /**
     * Here the value is the sanitized base only, while Minecraft's attribute instances also apply
     * their modifiers.
     */
    public double getValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    public double getBaseValue(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getBaseValue();
    }
}
