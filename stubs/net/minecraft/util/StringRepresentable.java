// Stand-in for Minecraft 26.3 (not the real code): a value with a stable serialized name (enums, properties).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.datafixers.util.Pair;

import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    /** Codec of an enum by its serialized name. */
    final class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final E[] values;

        EnumCodec(E[] values) {
            this.values = values;
        }

        public E byName(String name) {
            for (E e : values) if (e.getSerializedName().equals(name)) return e;
            return null;
        }

        public E byName(String name, E fallback) {
            E e = byName(name);
            return e != null ? e : fallback;
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            return ops.mergeToPrimitive(prefix, ops.createString(input.getSerializedName()));
        }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).flatMap(s -> {
                E e = byName(s);
                return e != null ? DataResult.success(Pair.of(e, ops.empty())) : DataResult.error(() -> "Unknown element name: " + s);
            });
        }
    }
}
