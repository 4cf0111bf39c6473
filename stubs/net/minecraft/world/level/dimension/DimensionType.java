// Stand-in for Minecraft 26.3 (not the real code): the vertical extent, sky rules and environment attributes of a dimension.
package net.minecraft.world.level.dimension;

import net.minecraft.world.attribute.EnvironmentAttributeMap;

/**
 * Read from data/<ns>/dimension_type/<name>.json (see WorldgenData.parseDimensionType); attributes are the
 * dimension's environment attributes, which a biome's own override.
 */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, double coordinateScale, int minY, int height,
                            int logicalHeight, float ambientLight, EnvironmentAttributeMap attributes) {
    public DimensionType {
        if (height < 16 || (height & 15) != 0 || (minY & 15) != 0) {
            throw new IllegalArgumentException("Dimension height and min_y must be multiples of 16: " + minY + ", " + height);
        }
        if (logicalHeight <= 0) logicalHeight = height;
    }

    public int maxY() {
        return minY + height - 1;
    }
}
