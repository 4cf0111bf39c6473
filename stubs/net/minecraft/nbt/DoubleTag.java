// Stand-in for Minecraft 26.3 (not the real code): an NBT double.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double v) {
        return new DoubleTag(v);
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
