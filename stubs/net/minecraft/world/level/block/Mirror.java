// Stand-in for Minecraft 26.3 (not the real code): a mirroring across the x or z axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

public enum Mirror implements StringRepresentable {
    NONE("none"),
    LEFT_RIGHT("left_right"),
    FRONT_BACK("front_back");

    private final String name;

    Mirror(String name) {
        this.name = name;
    }

    /** LEFT_RIGHT flips north and south; FRONT_BACK flips east and west. */
    public Direction mirror(Direction direction) {
        if (this == LEFT_RIGHT && direction.getAxis() == Direction.Axis.Z) return direction.getOpposite();
        if (this == FRONT_BACK && direction.getAxis() == Direction.Axis.X) return direction.getOpposite();
        return direction;
    }

    /** The rotation that has the same effect on a facing as this mirror, for horizontal facings. */
    public Rotation getRotation(Direction direction) {
        return mirror(direction) == direction ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
