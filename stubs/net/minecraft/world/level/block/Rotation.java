// Stand-in for Minecraft 26.3 (not the real code): a quarter-turn rotation about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum Rotation implements StringRepresentable {
    NONE("none", 0),
    CLOCKWISE_90("clockwise_90", 1),
    CLOCKWISE_180("180", 2),
    COUNTERCLOCKWISE_90("counterclockwise_90", 3);

    private final String name;
    private final int quarters;

    Rotation(String name, int quarters) {
        this.name = name;
        this.quarters = quarters;
    }

    public Rotation getRotated(Rotation other) {
        return values()[(quarters + other.quarters) & 3];
    }

    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) return direction;
        Direction d = direction;
        for (int i = 0; i < quarters; i++) d = d.getClockWise();
        return d;
    }

    public static Rotation getRandom(RandomSource random) {
        return values()[random.nextInt(4)];
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
