// Stand-in for Minecraft 26.3 (not the real code): an NBT string.
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String s) {
        return new StringTag(s);
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public Optional<String> asString() {
        return Optional.of(value);
    }

    @Override
    public String toString() {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
