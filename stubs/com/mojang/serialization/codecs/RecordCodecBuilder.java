// Stand-in for DataFixerUpper (not the real code): builds a record codec from fields (group(...).apply(i, Constructor::new)).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record O: its map codec and how to read it from O. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** A constant: writes nothing, always decodes to value. */
    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(o -> value, MapCodec.unit(value));
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    MapCodec<F> codec() {
        return codec;
    }

    /** Decodes every field, collecting all errors; null in the array marks a failed field. */
    private static <O, T> DataResult<Object[]> decodeAll(List<RecordCodecBuilder<O, ?>> fields, DynamicOps<T> ops, MapLike<T> input) {
        Object[] values = new Object[fields.size()];
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            DataResult<?> r = fields.get(i).codec.decode(ops, input);
            if (r.isSuccess()) values[i] = r.getOrThrow();
            else errors.add(r.message());
        }
        if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
        return DataResult.success(values);
    }

    @SuppressWarnings("unchecked")
    private static <O, T> RecordBuilder<T> encodeAll(List<RecordCodecBuilder<O, ?>> fields, O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        RecordBuilder<T> b = prefix;
        for (RecordCodecBuilder<O, ?> f : fields) {
            RecordCodecBuilder<O, Object> field = (RecordCodecBuilder<O, Object>) f;
            b = field.codec.encode(field.getter.apply(input), ops, b);
        }
        return b;
    }

    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return decodeAll(fields, ops, input).map(constructor);
            }

            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return encodeAll(fields, input, ops, prefix);
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    public static final class Instance<O> {
        Instance() {
        }

        public <A> RecordCodecBuilder<O, A> point(A value) {
            return RecordCodecBuilder.point(value);
        }

        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }

        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new P6<>(f1, f2, f3, f4, f5, f6);
        }

        public <F1, F2, F3, F4, F5, F6, F7> P7<O, F1, F2, F3, F4, F5, F6, F7> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) {
            return new P7<>(f1, f2, f3, f4, f5, f6, f7);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8> P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            return new P8<>(f1, f2, f3, f4, f5, f6, f7, f8);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9> P9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9) {
            return new P9<>(f1, f2, f3, f4, f5, f6, f7, f8, f9);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10> P10<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10) {
            return new P10<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> P11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11) {
            return new P11<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12> P12<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12) {
            return new P12<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13> P13<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13) {
            return new P13<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14> P14<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14) {
            return new P14<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15> P15<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14, RecordCodecBuilder<O, F15> f15) {
            return new P15<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15);
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16> P16<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14, RecordCodecBuilder<O, F15> f15, RecordCodecBuilder<O, F16> f16) {
            return new P16<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16);
        }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, F1> f1;

        P1(RecordCodecBuilder<O, F1> f1) {
            this.f1 = f1;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return build(List.of(f1), v -> constructor.apply((F1) v[0]));
        }
    }

    public static final class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;

        P2(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            this.f1 = f1;
            this.f2 = f2;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return build(List.of(f1, f2), v -> constructor.apply((F1) v[0], (F2) v[1]));
        }
    }

    public static final class P3<O, F1, F2, F3> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;

        P3(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return build(List.of(f1, f2, f3), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2]));
        }
    }

    public static final class P4<O, F1, F2, F3, F4> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;

        P4(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            return build(List.of(f1, f2, f3, f4), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]));
        }
    }

    public static final class P5<O, F1, F2, F3, F4, F5> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;

        P5(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4]));
        }
    }

    public static final class P6<O, F1, F2, F3, F4, F5, F6> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;

        P6(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]));
        }
    }

    public static final class P7<O, F1, F2, F3, F4, F5, F6, F7> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;

        P7(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6]));
        }
    }

    public static final class P8<O, F1, F2, F3, F4, F5, F6, F7, F8> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;

        P8(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7]));
        }
    }

    public static final class P9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;

        P9(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function9<F1, F2, F3, F4, F5, F6, F7, F8, F9, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8]));
        }
    }

    public static final class P10<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;

        P10(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function10<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9]));
        }
    }

    public static final class P11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;
        private final RecordCodecBuilder<O, F11> f11;

        P11(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
            this.f11 = f11;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function11<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10]));
        }
    }

    public static final class P12<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;
        private final RecordCodecBuilder<O, F11> f11;
        private final RecordCodecBuilder<O, F12> f12;

        P12(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
            this.f11 = f11;
            this.f12 = f12;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function12<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10], (F12) v[11]));
        }
    }

    public static final class P13<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;
        private final RecordCodecBuilder<O, F11> f11;
        private final RecordCodecBuilder<O, F12> f12;
        private final RecordCodecBuilder<O, F13> f13;

        P13(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
            this.f11 = f11;
            this.f12 = f12;
            this.f13 = f13;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function13<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10], (F12) v[11], (F13) v[12]));
        }
    }

    public static final class P14<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;
        private final RecordCodecBuilder<O, F11> f11;
        private final RecordCodecBuilder<O, F12> f12;
        private final RecordCodecBuilder<O, F13> f13;
        private final RecordCodecBuilder<O, F14> f14;

        P14(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
            this.f11 = f11;
            this.f12 = f12;
            this.f13 = f13;
            this.f14 = f14;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function14<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10], (F12) v[11], (F13) v[12], (F14) v[13]));
        }
    }

    public static final class P15<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;
        private final RecordCodecBuilder<O, F11> f11;
        private final RecordCodecBuilder<O, F12> f12;
        private final RecordCodecBuilder<O, F13> f13;
        private final RecordCodecBuilder<O, F14> f14;
        private final RecordCodecBuilder<O, F15> f15;

        P15(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14, RecordCodecBuilder<O, F15> f15) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
            this.f11 = f11;
            this.f12 = f12;
            this.f13 = f13;
            this.f14 = f14;
            this.f15 = f15;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function15<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10], (F12) v[11], (F13) v[12], (F14) v[13], (F15) v[14]));
        }
    }

    public static final class P16<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16> {
        private final RecordCodecBuilder<O, F1> f1;
        private final RecordCodecBuilder<O, F2> f2;
        private final RecordCodecBuilder<O, F3> f3;
        private final RecordCodecBuilder<O, F4> f4;
        private final RecordCodecBuilder<O, F5> f5;
        private final RecordCodecBuilder<O, F6> f6;
        private final RecordCodecBuilder<O, F7> f7;
        private final RecordCodecBuilder<O, F8> f8;
        private final RecordCodecBuilder<O, F9> f9;
        private final RecordCodecBuilder<O, F10> f10;
        private final RecordCodecBuilder<O, F11> f11;
        private final RecordCodecBuilder<O, F12> f12;
        private final RecordCodecBuilder<O, F13> f13;
        private final RecordCodecBuilder<O, F14> f14;
        private final RecordCodecBuilder<O, F15> f15;
        private final RecordCodecBuilder<O, F16> f16;

        P16(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14, RecordCodecBuilder<O, F15> f15, RecordCodecBuilder<O, F16> f16) {
            this.f1 = f1;
            this.f2 = f2;
            this.f3 = f3;
            this.f4 = f4;
            this.f5 = f5;
            this.f6 = f6;
            this.f7 = f7;
            this.f8 = f8;
            this.f9 = f9;
            this.f10 = f10;
            this.f11 = f11;
            this.f12 = f12;
            this.f13 = f13;
            this.f14 = f14;
            this.f15 = f15;
            this.f16 = f16;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function16<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16, O> constructor) {
            return build(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16), v -> constructor.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5], (F7) v[6], (F8) v[7], (F9) v[8], (F10) v[9], (F11) v[10], (F12) v[11], (F13) v[12], (F14) v[13], (F15) v[14], (F16) v[15]));
        }
    }
}
