// Stand-in for Minecraft 26.3 (not the real code): an immutable 2D vector of floats.
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 scale(float f) {
        return new Vec2(x * f, y * f);
    }

    public Vec2 add(Vec2 o) {
        return new Vec2(x + o.x, y + o.y);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public Vec2 normalized() {
        float len = length();
        return len < 1.0E-4F ? ZERO : new Vec2(x / len, y / len);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 v && v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(x) + Float.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
