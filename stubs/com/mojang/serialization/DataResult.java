// Stand-in for DataFixerUpper (not the real code): a success value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Results carry no Lifecycle in this stub, unlike DataFixerUpper, where each success or error also
 * holds one and flatMap and the other combinators merge them.
 */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;
    private final boolean hasValue;

    private DataResult(R value, Supplier<String> error, boolean hasValue) {
        this.value = value;
        this.error = error;
        this.hasValue = hasValue;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null, true);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message, false);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, message, true);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error.get());
        return resultOrPartial();
    }

    public Optional<Error<R>> error() {
        return error == null ? Optional.empty() : Optional.of(new Error<>(error, hasValue ? Optional.ofNullable(value) : Optional.empty()));
    }

    public String message() {
        return error == null ? null : error.get();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.get());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        if (!hasValue) return new DataResult<>(null, error, false);
        return new DataResult<>(f.apply(value), error, true);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (!hasValue) return new DataResult<>(null, error, false);
        DataResult<T> next = f.apply(value);
        if (error == null) return next;
        Supplier<String> combined = next.error == null ? error : () -> error.get() + "; " + next.error.get();
        return new DataResult<>(next.value, combined, next.hasValue);
    }

    public DataResult<R> mapError(Function<String, String> f) {
        if (error == null) return this;
        Supplier<String> old = error;
        return new DataResult<>(value, () -> f.apply(old.get()), hasValue);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "'" + (hasValue ? ": " + value : "") + "]";
    }

    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() {
            return messageSupplier.get();
        }
    }
}
