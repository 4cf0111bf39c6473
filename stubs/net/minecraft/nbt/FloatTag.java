// Stand-in for Minecraft 26.3 (not the real code): an NBT float.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float v) {
        return new FloatTag(v);
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
