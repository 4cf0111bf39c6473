// Stand-in for Minecraft 26.3 (not the real code): an NBT long.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long v) {
        return new LongTag(v);
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
