// Stand-in for Minecraft 26.3 (not the real code): encode-only DynamicOps whose values are CRC32C hashes of the data.
package net.minecraft.util;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** Each value hashes a type tag plus its content; lists and maps hash their children's hashes in order. */
public final class HashOps implements DynamicOps<HashCode> {
    public static final HashOps CRC32C_INSTANCE = new HashOps();

    private static final byte EMPTY = 1, MAP = 2, LIST = 3, INT = 6, LONG = 7, FLOAT = 8, DOUBLE = 9, STRING = 10, BOOL = 11;
    private final HashCode empty = hasher(EMPTY).hash();

    private HashOps() {
    }

    private static Hasher hasher(byte tag) {
        return Hashing.crc32c().newHasher().putByte(tag);
    }

    @Override
    public HashCode empty() {
        return empty;
    }

    @Override
    public HashCode createNumeric(Number n) {
        if (n instanceof Integer i) return createInt(i);
        if (n instanceof Long l) return createLong(l);
        if (n instanceof Float f) return createFloat(f);
        // Bytes and shorts also end up here, because DynamicOps' default createByte and
        // createShort go through createNumeric, so in this stub they hash as doubles; the game's
        // HashOps gives them their own type tags.
        return createDouble(n.doubleValue());
    }

    @Override public HashCode createInt(int v) { return hasher(INT).putInt(v).hash(); }
    @Override public HashCode createLong(long v) { return hasher(LONG).putLong(v).hash(); }
    @Override public HashCode createFloat(float v) { return hasher(FLOAT).putFloat(v).hash(); }
    @Override public HashCode createDouble(double v) { return hasher(DOUBLE).putDouble(v).hash(); }

    @Override
    public HashCode createBoolean(boolean b) {
        return hasher(BOOL).putBoolean(b).hash();
    }

    @Override
    public HashCode createString(String s) {
        return hasher(STRING).putInt(s.length()).putString(s, StandardCharsets.UTF_8).hash();
    }

    @Override
    public HashCode createList(Stream<HashCode> values) {
        Hasher h = hasher(LIST);
        values.forEach(v -> h.putInt(v.asInt()));
        return h.hash();
    }

    @Override
    public HashCode createMap(Stream<Pair<HashCode, HashCode>> entries) {
        Hasher h = hasher(MAP);
        entries.forEach(p -> h.putInt(p.getFirst().asInt()).putInt(p.getSecond().asInt()));
        return h.hash();
    }

    @Override
    public DataResult<HashCode> mergeToList(HashCode list, List<HashCode> values) {
        if (!isEmptyValue(list)) return DataResult.error(() -> "Hashes cannot be appended to");
        return DataResult.success(createList(values.stream()));
    }

    @Override
    public DataResult<HashCode> mergeToMap(HashCode map, Map<HashCode, HashCode> values) {
        if (!isEmptyValue(map)) return DataResult.error(() -> "Hashes cannot be appended to");
        return DataResult.success(createMap(values));
    }

    @Override
    public DataResult<Number> getNumberValue(HashCode input) {
        return DataResult.error(() -> "Hashes cannot be read");
    }

    @Override
    public DataResult<Boolean> getBooleanValue(HashCode input) {
        return DataResult.error(() -> "Hashes cannot be read");
    }

    @Override
    public DataResult<String> getStringValue(HashCode input) {
        return DataResult.error(() -> "Hashes cannot be read");
    }

    @Override
    public DataResult<Stream<HashCode>> getStream(HashCode input) {
        return DataResult.error(() -> "Hashes cannot be read");
    }

    @Override
    public DataResult<Stream<Pair<HashCode, HashCode>>> getMapValues(HashCode input) {
        return DataResult.error(() -> "Hashes cannot be read");
    }

    @Override
    public String toString() {
        return "Hash";
    }
}
