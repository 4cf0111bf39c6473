// Stand-in for DataFixerUpper (not the real code): a codec for one primitive value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

public abstract class PrimitiveCodec<A> implements Codec<A> {
    private final String name;

    protected PrimitiveCodec(String name) {
        this.name = name;
    }

    public abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

    public abstract <T> T write(DynamicOps<T> ops, A value);

    @Override
    public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return ops.mergeToPrimitive(prefix, write(ops, input));
    }

    @Override
    public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(a -> Pair.of(a, ops.empty()));
    }

    @Override
    public String toString() {
        return name;
    }
}
