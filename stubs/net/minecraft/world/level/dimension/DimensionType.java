// Stand-in for Minecraft 26.3 (not the real code): the vertical extent and sky rules of a dimension.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Read from data/<ns>/dimension_type/<name>.json with the keys below; water_evaporates stands for the
 * environment attribute of the same name (true for nether-like dimensions).
 */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, double coordinateScale, int minY, int height,
                            int logicalHeight, float ambientLight, boolean waterEvaporates) {
    public static final Codec<DimensionType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("has_skylight").forGetter(DimensionType::hasSkyLight),
            Codec.BOOL.fieldOf("has_ceiling").forGetter(DimensionType::hasCeiling),
            Codec.DOUBLE.optionalFieldOf("coordinate_scale", 1.0D).forGetter(DimensionType::coordinateScale),
            Codec.INT.fieldOf("min_y").forGetter(DimensionType::minY),
            Codec.INT.fieldOf("height").forGetter(DimensionType::height),
            Codec.INT.optionalFieldOf("logical_height", 0).forGetter(DimensionType::logicalHeight),
            Codec.FLOAT.optionalFieldOf("ambient_light", 0.0F).forGetter(DimensionType::ambientLight),
            Codec.BOOL.optionalFieldOf("water_evaporates", false).forGetter(DimensionType::waterEvaporates)
    ).apply(i, DimensionType::new));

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
