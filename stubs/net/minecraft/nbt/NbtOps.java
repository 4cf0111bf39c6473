// Stand-in for Minecraft 26.3 (not the real code): DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number n) {
        return DoubleTag.valueOf(n.doubleValue());
    }

    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }

    @Override
    public Tag createBoolean(boolean b) {
        return ByteTag.valueOf(b);
    }

    @Override
    public Tag createString(String s) {
        return StringTag.valueOf(s);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(p -> tag.put(p.getFirst().asString().orElseThrow(() -> new IllegalArgumentException("Key is not a string: " + p.getFirst())), p.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.byteValue() != 0);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(new ArrayList<>(list).stream());
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag c) {
            List<Pair<Tag, Tag>> out = new ArrayList<>();
            for (Map.Entry<String, Tag> e : c.entrySet()) out.add(Pair.of(StringTag.valueOf(e.getKey()), e.getValue()));
            return DataResult.success(out.stream());
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Map<Tag, Tag> values) {
        if (!(map instanceof CompoundTag) && map != EndTag.INSTANCE) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        CompoundTag out = map instanceof CompoundTag c ? c.copy() : new CompoundTag();
        for (Map.Entry<Tag, Tag> e : values.entrySet()) {
            if (e.getKey().asString().isEmpty()) return DataResult.error(() -> "Key is not a string: " + e.getKey(), out);
            out.put(e.getKey().asString().get(), e.getValue());
        }
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
