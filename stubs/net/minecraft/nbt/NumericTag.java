// Stand-in for Minecraft 26.3 (not the real code): an NBT number.
package net.minecraft.nbt;

import java.util.Optional;

public sealed interface NumericTag extends Tag permits ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag {
    Number box();

    @Override
    default Optional<Number> asNumber() {
        return Optional.of(box());
    }

    @Override
    default Tag copy() {
        return this;
    }
}
