// Stand-in for Minecraft 26.3 (not the real code): an NBT value.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
