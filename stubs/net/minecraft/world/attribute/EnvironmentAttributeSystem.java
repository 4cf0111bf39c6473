// Stand-in for Minecraft 26.3 (not the real code): resolves environment attributes for a level.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class EnvironmentAttributeSystem {
    private final Level level;

    public EnvironmentAttributeSystem(Level level) {
        this.level = level;
    }

    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        return attribute.valueIn(level, pos);
    }
}
