// Stand-in for Minecraft 26.3 (not the real code): an NBT int.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int v) {
        return new IntTag(v);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "";
    }
}
