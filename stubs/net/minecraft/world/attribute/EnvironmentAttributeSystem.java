// Stand-in for Minecraft 26.3 (not the real code): resolves environment attributes for a level.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class EnvironmentAttributeSystem {
    private final Level level;

    public EnvironmentAttributeSystem(Level level) {
        this.level = level;
    }

    /** The biome's value at pos (where its chunk is loaded), else the dimension type's, else the attribute's default. */
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        T value = level.hasChunkAt(pos) ? level.getBiome(pos).value().attributes().get(attribute) : null;
        if (value == null) value = level.dimensionType().attributes().get(attribute);
        return value != null ? value : attribute.defaultValue();
    }
}
