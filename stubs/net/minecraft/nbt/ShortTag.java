// Stand-in for Minecraft 26.3 (not the real code): an NBT short.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short v) {
        return new ShortTag(v);
    }

    @Override
    public byte getId() {
        return TAG_SHORT;
    }

    @Override
    public Number box() {
        return value;
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
