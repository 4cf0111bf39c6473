// Stand-in for Minecraft 26.3 (not the real code): the six block faces, their axes and the horizontal plane.
package net.minecraft.core;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    public static final StringRepresentable.EnumCodec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Vec3i getUnitVec3i() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    public int get3DDataValue() {
        return ordinal();
    }

    /** Horizontal index: SOUTH 0, WEST 1, NORTH 2, EAST 3; -1 for vertical faces. */
    public int get2DDataValue() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> -1;
        };
    }

    public static Direction from2DDataValue(int v) {
        return switch (Math.floorMod(v, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    public static Direction from3DDataValue(int v) {
        return values()[Math.floorMod(v, 6)];
    }

    public float toYRot() {
        return get2DDataValue() * 90.0F;
    }

    public static Direction fromYRot(double yRot) {
        return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Clockwise seen from above: NORTH -> EAST -> SOUTH -> WEST. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public AxisDirection getAxisDirection() {
        return (stepX + stepY + stepZ) > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection dir) {
        for (Direction d : values()) if (d.getAxis() == axis && d.getAxisDirection() == dir) return d;
        throw new IllegalArgumentException("No direction for " + axis + " " + dir);
    }

    public static Direction get(AxisDirection dir, Axis axis) {
        return fromAxisAndDirection(axis, dir);
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(6)];
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum AxisDirection {
        POSITIVE(1),
        NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }

        public AxisDirection opposite() {
            return this == POSITIVE ? NEGATIVE : POSITIVE;
        }
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"),
        Y("y"),
        Z("z");

        public static final StringRepresentable.EnumCodec<Axis> CODEC = StringRepresentable.fromEnum(Axis::values);

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }

        public Plane getPlane() {
            return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL;
        }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.getAxis() == this;
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return faces.get(random.nextInt(faces.size()));
        }

        public java.util.stream.Stream<Direction> stream() {
            return faces.stream();
        }

        public int length() {
            return faces.size();
        }

        @Override
        public boolean test(Direction d) {
            return d != null && faces.contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
