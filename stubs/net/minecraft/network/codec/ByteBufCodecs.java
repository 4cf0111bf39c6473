// Stand-in for Minecraft 26.3 (not the real code): stream codecs for basic values over FriendlyByteBuf.
package net.minecraft.network.codec;

import io.netty.handler.codec.DecoderException;
import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = StreamCodec.of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final StreamCodec<FriendlyByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    public static final StreamCodec<FriendlyByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), FriendlyByteBuf::readShort);
    public static final StreamCodec<FriendlyByteBuf, Integer> INT = StreamCodec.of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<FriendlyByteBuf, Long> LONG = StreamCodec.of(FriendlyByteBuf::writeLong, FriendlyByteBuf::readLong);
    public static final StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    public static final StreamCodec<FriendlyByteBuf, Float> FLOAT = StreamCodec.of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final StreamCodec<FriendlyByteBuf, Double> DOUBLE = StreamCodec.of(FriendlyByteBuf::writeDouble, FriendlyByteBuf::readDouble);
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<FriendlyByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of(FriendlyByteBuf::writeByteArray, FriendlyByteBuf::readByteArray);

    private ByteBufCodecs() {
    }

    public static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> b.writeUtf(s, maxLength), b -> b.readUtf(maxLength));
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((b, o) -> {
            b.writeBoolean(o.isPresent());
            o.ifPresent(v -> codec.encode(b, v));
        }, b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }

    public static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> element, int maxSize) {
        return StreamCodec.of((b, c) -> {
            if (c.size() > maxSize) throw new io.netty.handler.codec.EncoderException(c.size() + " elements exceed max size of " + maxSize);
            b.writeVarInt(c.size());
            for (V v : c) element.encode(b, v);
        }, b -> {
            int n = b.readVarInt();
            if (n < 0 || n > maxSize) throw new DecoderException(n + " elements exceed max size of " + maxSize);
            C c = factory.apply(Math.min(n, 65536));
            for (int i = 0; i < n; i++) c.add(element.decode(b));
            return c;
        });
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> collection(ArrayList::new, codec, Integer.MAX_VALUE);
    }

    public static <B extends FriendlyByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> collection(ArrayList::new, codec, maxSize);
    }
}
