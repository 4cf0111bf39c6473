// Stand-in for Minecraft 26.3 (not the real code): how a wall connects on one side.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum WallSide implements StringRepresentable {
    NONE,
    LOW,
    TALL;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
