// Stand-in for DataFixerUpper (not the real code): how to build and read one data format (JSON, NBT, hashes...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number n);

    T createBoolean(boolean b);

    T createString(String s);

    T createList(Stream<T> values);

    /** Entries keep their order. */
    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default T createInt(int v) {
        return createNumeric(v);
    }

    default T createLong(long v) {
        return createNumeric(v);
    }

    default T createFloat(float v) {
        return createNumeric(v);
    }

    default T createDouble(double v) {
        return createNumeric(v);
    }

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(stream -> {
            List<Pair<T, T>> entries = stream.toList();
            return new MapLike<T>() {
                @Override
                public T get(T key) {
                    for (Pair<T, T> e : entries) if (Objects.equals(e.getFirst(), key)) return e.getSecond();
                    return null;
                }

                @Override
                public T get(String key) {
                    for (Pair<T, T> e : entries) {
                        String k = getStringValue(e.getFirst()).result().orElse(null);
                        if (key.equals(k)) return e.getSecond();
                    }
                    return null;
                }

                @Override
                public Stream<Pair<T, T>> entries() {
                    return entries.stream();
                }
            };
        });
    }

    default boolean isEmptyValue(T value) {
        return Objects.equals(value, empty());
    }

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (isEmptyValue(prefix)) return DataResult.success(value);
        return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        if (isEmptyValue(list)) return DataResult.success(createList(values.stream()));
        return getStream(list).map(s -> {
            List<T> all = new ArrayList<>(s.toList());
            all.addAll(values);
            return createList(all.stream());
        });
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        if (isEmptyValue(map)) return DataResult.success(createMap(values));
        return getMapValues(map).map(s -> {
            Map<T, T> all = new LinkedHashMap<>();
            s.forEach(p -> all.put(p.getFirst(), p.getSecond()));
            all.putAll(values);
            return createMap(all);
        });
    }

    default DataResult<T> mergeToMap(T map, T key, T value) {
        Map<T, T> one = new LinkedHashMap<>();
        one.put(key, value);
        return mergeToMap(map, one);
    }

    /** Converts a value of this format into another format. */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        // This stub gives convertTo a default body that tries map, string, number, boolean and
        // then list, in that order; in DataFixerUpper, convertTo is abstract and each ops class
        // supplies its own.
        if (isEmptyValue(input)) return out.empty();
        DataResult<Stream<Pair<T, T>>> map = getMapValues(input);
        if (map.isSuccess()) {
            return out.createMap(map.getOrThrow().map(p -> Pair.of(convertTo(out, p.getFirst()), convertTo(out, p.getSecond()))));
        }
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.getOrThrow());
        DataResult<Number> n = getNumberValue(input);
        if (n.isSuccess()) {
            Number v = n.getOrThrow();
            if (v instanceof Integer i) return out.createInt(i);
            if (v instanceof Long l) return out.createLong(l);
            if (v instanceof Float f) return out.createFloat(f);
            return out.createDouble(v.doubleValue());
        }
        DataResult<Boolean> b = getBooleanValue(input);
        if (b.isSuccess()) return out.createBoolean(b.getOrThrow());
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) return out.createList(list.getOrThrow().map(e -> convertTo(out, e)));
        return out.empty();
    }
}
