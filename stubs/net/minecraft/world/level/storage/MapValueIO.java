// Stand-in for Minecraft 26.3 (not the real code): a ValueInput/ValueOutput over a plain map (entity save data).
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class MapValueIO implements ValueInput, ValueOutput {
    private final Map<String, Object> values;

    public MapValueIO() {
        this(new LinkedHashMap<>());
    }

    public MapValueIO(Map<String, Object> values) {
        this.values = values;
    }

    public Map<String, Object> values() {
        return values;
    }

    /**
     * A value is found only when it has the exact boxed type, so a value put as a long reads back
     * empty from getInt, while Minecraft's tag-backed input converts between numeric types.
     */
    private <T> Optional<T> typed(String key, Class<T> type) {
        Object v = values.get(key);
        return type.isInstance(v) ? Optional.of(type.cast(v)) : Optional.empty();
    }

    @Override public void putInt(String key, int value) { values.put(key, value); }

    @Override public void putLong(String key, long value) { values.put(key, value); }

    @Override public void putString(String key, String value) { values.put(key, value); }

    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }

    @Override public void putFloat(String key, float value) { values.put(key, value); }

    @Override public void putDouble(String key, double value) { values.put(key, value); }

    @Override public void discard(String key) { values.remove(key); }

    @Override public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }

    @Override public Optional<Integer> getInt(String key) { return typed(key, Integer.class); }

    @Override public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }

    @Override public Optional<Long> getLong(String key) { return typed(key, Long.class); }

    @Override public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }

    @Override public Optional<String> getString(String key) { return typed(key, String.class); }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return typed(key, Boolean.class).orElse(fallback); }

    @Override public float getFloatOr(String key, float fallback) { return typed(key, Float.class).orElse(fallback); }

    @Override public double getDoubleOr(String key, double fallback) { return typed(key, Double.class).orElse(fallback); }
}
