// Stand-in for DataFixerUpper (not the real code): encodes a value into a format (DynamicOps) and decodes it back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    // ---- primitives ----

    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>("Bool") {
        @Override
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };

    PrimitiveCodec<Byte> BYTE = new PrimitiveCodec<>("Byte") {
        @Override
        public <T> DataResult<Byte> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::byteValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Byte value) {
            return ops.createByte(value);
        }
    };

    PrimitiveCodec<Short> SHORT = new PrimitiveCodec<>("Short") {
        @Override
        public <T> DataResult<Short> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::shortValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Short value) {
            return ops.createShort(value);
        }
    };

    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>("Int") {
        @Override
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };

    PrimitiveCodec<Long> LONG = new PrimitiveCodec<>("Long") {
        @Override
        public <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }
    };

    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>("Float") {
        @Override
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }
    };

    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>("Double") {
        @Override
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }
    };

    PrimitiveCodec<String> STRING = new PrimitiveCodec<>("String") {
        @Override
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        @Override
        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };

    // ---- derived codecs ----

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default Codec<List<A>> sizeLimitedListOf(int maxSize) {
        return listOf().validate(l -> l.size() <= maxSize ? DataResult.success(l) : DataResult.error(() -> "List too long: " + l.size() + " > " + maxSize));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatComapMap(Function<? super A, ? extends S> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), from);
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            public String toString() {
                return self + "[mapped]";
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    /** On a decoding error, gives the fallback instead. */
    default Codec<A> orElse(A fallback) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return self.encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<A, T>> r = self.decode(ops, input);
                return r.isSuccess() ? r : DataResult.success(Pair.of(fallback, input));
            }
        };
    }

    default Codec<A> stable() {
        return this;
    }

    // ---- fields ----

    /** A required field. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in MapLike");
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    /** An optional field: missing gives Optional.empty(); a present but malformed value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }
        };
    }

    /** An optional field with a default (the default is not written). */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /** Like optionalFieldOf, but a malformed value also gives the default. */
    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        MapCodec<Optional<A>> lenient = new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                return DataResult.success(self.parse(ops, value).result());
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }
        };
        return lenient.xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    // ---- dispatch ----

    /** A map holding typeKey (this codec encodes the type) plus the fields of the type's own map codec. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }

    default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<E> decode(DynamicOps<T> ops, MapLike<T> input) {
                T typeValue = input.get(typeKey);
                if (typeValue == null) return DataResult.error(() -> "Input does not contain a key [" + typeKey + "]");
                return self.parse(ops, typeValue).flatMap(t -> ((MapCodec<E>) codec.apply(t)).decode(ops, input));
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> RecordBuilder<T> encode(E input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                A t = type.apply(input);
                MapCodec<E> c = (MapCodec<E>) codec.apply(t);
                prefix.add(typeKey, self.encodeStart(ops, t));
                return c.encode(input, ops, prefix);
            }
        };
    }

    // ---- static factories ----

    static <A> Codec<A> of(Codec<A> codec) {
        return codec;
    }

    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return MapCodec.unit(value).codec();
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return supplier.get().encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return supplier.get().decode(ops, input);
            }
        };
    }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>(input.size());
                List<String> errors = new ArrayList<>();
                for (A a : input) element.encodeStart(ops, a).resultOrPartial(errors::add).ifPresent(out::add);
                DataResult<T> merged = ops.mergeToList(prefix, out);
                return errors.isEmpty() ? merged : merged.flatMap(v -> DataResult.error(() -> String.join("; ", errors), v));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> element.parse(ops, t).resultOrPartial(errors::add).ifPresent(out::add));
                    List<A> result = List.copyOf(out);
                    return errors.isEmpty() ? DataResult.success(Pair.of(result, ops.empty()))
                            : DataResult.error(() -> String.join("; ", errors), Pair.of(result, ops.empty()));
                });
            }

            @Override
            public String toString() {
                return "List[" + element + "]";
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = new RecordBuilder<>(ops);
                for (Map.Entry<K, V> e : input.entrySet()) {
                    builder.add(keyCodec.encodeStart(ops, e.getKey()), valueCodec.encodeStart(ops, e.getValue()));
                }
                return builder.build(prefix);
            }

            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(stream -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(p -> {
                        DataResult<K> k = keyCodec.parse(ops, p.getFirst());
                        DataResult<V> v = valueCodec.parse(ops, p.getSecond());
                        if (k.isSuccess() && v.isSuccess()) out.put(k.getOrThrow(), v.getOrThrow());
                        else {
                            k.error().ifPresent(e -> errors.add(e.message()));
                            v.error().ifPresent(e -> errors.add(e.message()));
                        }
                    });
                    return errors.isEmpty() ? DataResult.success(Pair.of(out, ops.empty()))
                            : DataResult.error(() -> String.join("; ", errors), Pair.of(out, ops.empty()));
                });
            }
        };
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(Either<F, S> input, DynamicOps<T> ops, T prefix) {
                return input.map(f -> first.encode(f, ops, prefix), s -> second.encode(s, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<Either<F, S>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Pair<F, T>> f = first.decode(ops, input);
                if (f.isSuccess()) return f.map(p -> Pair.of(Either.left(p.getFirst()), p.getSecond()));
                DataResult<Pair<S, T>> s = second.decode(ops, input);
                if (s.isSuccess()) return s.map(p -> Pair.of(Either.right(p.getFirst()), p.getSecond()));
                return DataResult.error(() -> "Failed to parse either. First: " + f.message() + "; Second: " + s.message());
            }
        };
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = checkRange(min, max);
        return INT.flatXmap(check, check);
    }

    static Codec<Float> floatRange(float min, float max) {
        Function<Float, DataResult<Float>> check = checkRange(min, max);
        return FLOAT.flatXmap(check, check);
    }

    static Codec<Double> doubleRange(double min, double max) {
        Function<Double, DataResult<Double>> check = checkRange(min, max);
        return DOUBLE.flatXmap(check, check);
    }

    static <F, S> Codec<Pair<F, S>> pair(MapCodec<F> first, MapCodec<S> second) {
        return new MapCodec<Pair<F, S>>() {
            @Override
            public <T> DataResult<Pair<F, S>> decode(DynamicOps<T> ops, MapLike<T> input) {
                return first.decode(ops, input).apply2((BiFunction<F, S, Pair<F, S>>) Pair::of, second.decode(ops, input));
            }

            @Override
            public <T> RecordBuilder<T> encode(Pair<F, S> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return second.encode(input.getSecond(), ops, first.encode(input.getFirst(), ops, prefix));
            }
        }.codec();
    }
}
