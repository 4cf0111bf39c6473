// Stand-in for Minecraft 26.3 (not the real code): an NBT map from string keys to tags (insertion-ordered).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this.tags = new LinkedHashMap<>();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public int size() {
        return tags.size();
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public Set<Map.Entry<String, Tag>> entrySet() {
        return tags.entrySet();
    }

    public void putByte(String key, byte value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public Optional<Byte> getByte(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber().map(Number::byteValue);
    }

    public byte getByteOr(String key, byte fallback) {
        return getByte(key).orElse(fallback);
    }

    public void putShort(String key, short value) {
        tags.put(key, ShortTag.valueOf(value));
    }

    public Optional<Short> getShort(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber().map(Number::shortValue);
    }

    public short getShortOr(String key, short fallback) {
        return getShort(key).orElse(fallback);
    }

    public void putInt(String key, int value) {
        tags.put(key, IntTag.valueOf(value));
    }

    public Optional<Integer> getInt(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber().map(Number::intValue);
    }

    public int getIntOr(String key, int fallback) {
        return getInt(key).orElse(fallback);
    }

    public void putLong(String key, long value) {
        tags.put(key, LongTag.valueOf(value));
    }

    public Optional<Long> getLong(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber().map(Number::longValue);
    }

    public long getLongOr(String key, long fallback) {
        return getLong(key).orElse(fallback);
    }

    public void putFloat(String key, float value) {
        tags.put(key, FloatTag.valueOf(value));
    }

    public Optional<Float> getFloat(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber().map(Number::floatValue);
    }

    public float getFloatOr(String key, float fallback) {
        return getFloat(key).orElse(fallback);
    }

    public void putDouble(String key, double value) {
        tags.put(key, DoubleTag.valueOf(value));
    }

    public Optional<Double> getDouble(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asNumber().map(Number::doubleValue);
    }

    public double getDoubleOr(String key, double fallback) {
        return getDouble(key).orElse(fallback);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, ByteTag.valueOf(value));
    }

    public Optional<Boolean> getBoolean(String key) {
        return getByte(key).map(b -> b != 0);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return getBoolean(key).orElse(fallback);
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public Optional<String> getString(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asString();
    }

    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    public Optional<CompoundTag> getCompound(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asCompound();
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : t.asList();
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    /** Copies every entry of other into this; nested compounds are merged. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag mine = tags.get(e.getKey());
            if (e.getValue() instanceof CompoundTag theirs && mine instanceof CompoundTag ours) ours.merge(theirs);
            else tags.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override
    public Optional<CompoundTag> asCompound() {
        return Optional.of(this);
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
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
