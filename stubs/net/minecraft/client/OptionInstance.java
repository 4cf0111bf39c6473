// Stand-in for Minecraft 26.3 (not the real code): one option value; a value outside its range falls back to the default.
package net.minecraft.client;

import java.util.function.Predicate;

public final class OptionInstance<T> {
    private final String key;
    private final T defaultValue;
    private final Predicate<T> valid;
    private T value;

    public OptionInstance(String key, T defaultValue, Predicate<T> valid) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.valid = valid;
        this.value = defaultValue;
    }

    public String key() {
        return key;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value != null && valid.test(value) ? value : defaultValue;
    }
}
