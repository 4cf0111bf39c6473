// Stand-in for Minecraft 26.3 (not the real code): an NBT map from string keys to tags (insertion-ordered).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void putDouble(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    /** The double under key, or fallback when the key is missing or holds no double. */
    public double getDoubleOr(String key, double fallback) {
        return tags.get(key) instanceof DoubleTag d ? d.value() : fallback;
    }

    public java.util.Set<String> keySet() {
        return tags.keySet();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) out.tags.put(e.getKey(), e.getValue().copy());
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CompoundTag c && tags.equals(c.tags));
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
