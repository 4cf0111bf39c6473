// Stand-in for Fabric Loader (not the real code): Mixin's global properties kept in a map.
package net.fabricmc.loader.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public final class StandinGlobalProperties implements IGlobalPropertyService {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private record Key(String name) implements IPropertyKey {
        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) VALUES.get(key.toString());
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        if (value == null) {
            VALUES.remove(key.toString());
        } else {
            VALUES.put(key.toString(), value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        Object value = VALUES.get(key.toString());
        return value != null ? (T) value : defaultValue;
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get(key.toString());
        return value != null ? value.toString() : defaultValue;
    }
}
