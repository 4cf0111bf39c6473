// Stand-in for Minecraft 26.3 (not the real code): an NBT byte.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean b) {
        return b ? ONE : ZERO;
    }

    public static ByteTag valueOf(byte v) {
        return new ByteTag(v);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
