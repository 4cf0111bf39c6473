// Stand-in for Minecraft 26.3 (not the real code): one attribute's base value on one entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) { this.baseValue = value; }

    public double getValue() { return attribute.sanitizeValue(baseValue); }
}
