// Stand-in for Minecraft 26.3 (not the real code): an NBT double (immutable).
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
