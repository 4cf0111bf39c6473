// Stand-in for Minecraft 26.3 (not the real code): a numeric entity attribute with default and range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() { return defaultValue; }

    /**
     * Every attribute here clamps to its range, and NaN becomes the minimum. In the library only
     * RangedAttribute clamps, and the base Attribute returns the value unchanged.
     */
    public double sanitizeValue(double value) {
        if (Double.isNaN(value)) return minValue;
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public String getDescriptionId() { return descriptionId; }

    @Override
    public String toString() { return descriptionId; }
}
