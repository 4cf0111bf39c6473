// Stand-in for Minecraft 26.3 (not the real code): the empty NBT value.
package net.minecraft.nbt;

public enum EndTag implements Tag {
    INSTANCE;

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return "END";
    }
}
