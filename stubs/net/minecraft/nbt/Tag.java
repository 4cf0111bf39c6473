// Stand-in for Minecraft 26.3 (not the real code): an NBT value.
package net.minecraft.nbt;

import java.util.Optional;

public sealed interface Tag permits NumericTag, StringTag, ListTag, CompoundTag, EndTag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    default Optional<String> asString() {
        return Optional.empty();
    }

    default Optional<Number> asNumber() {
        return Optional.empty();
    }

    default Optional<CompoundTag> asCompound() {
        return Optional.empty();
    }

    default Optional<ListTag> asList() {
        return Optional.empty();
    }
}
