// Stand-in for DataFixerUpper (not the real code): collects the fields of a map being encoded.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> fields = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(String key, T value) {
        fields.put(ops.createString(key), value);
        return this;
    }

    public RecordBuilder<T> add(T key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(errors::add).ifPresent(v -> add(key, v));
        return this;
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        key.resultOrPartial(errors::add).ifPresent(k -> value.resultOrPartial(errors::add).ifPresent(v -> add(k, v)));
        return this;
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        result.error().ifPresent(e -> errors.add(e.message()));
        return this;
    }

    /** The merged map; an error result (with the partial map) if any field failed. */
    public DataResult<T> build(T prefix) {
        DataResult<T> merged = ops.mergeToMap(prefix, fields);
        if (errors.isEmpty()) return merged;
        String message = String.join("; ", errors);
        return merged.flatMap(v -> DataResult.error(() -> message, v));
    }
}
