// Stand-in for Minecraft 26.3 (not the real code): a netty ByteBuf wrapper with varints, strings, ids and positions.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Wraps (does not extend) a netty ByteBuf; source() gives the underlying buffer. Big-endian like netty. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf source() {
        return source;
    }

    // ---- varints ----

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int result = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new DecoderException("VarInt too big");
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            source.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    public long readVarLong() {
        long result = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = source.readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
        throw new DecoderException("VarLong too big");
    }

    // ---- primitives ----

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int v) {
        source.writeByte(v);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeShort(int v) {
        source.writeShort(v);
        return this;
    }

    public short readShort() {
        return source.readShort();
    }

    public int readUnsignedShort() {
        return source.readUnsignedShort();
    }

    public FriendlyByteBuf writeInt(int v) {
        source.writeInt(v);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long v) {
        source.writeLong(v);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float v) {
        source.writeFloat(v);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double v) {
        source.writeDouble(v);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeBytes(byte[] bytes) {
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] into) {
        source.readBytes(into);
        return this;
    }

    // ---- composite values ----

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        return readByteArray(source.readableBytes());
    }

    public byte[] readByteArray(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength) throw new DecoderException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        byte[] out = new byte[length];
        source.readBytes(out);
        return out;
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new EncoderException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int length = readVarInt();
        if (length < 0 || length > maxLength * 3) throw new DecoderException("The received encoded string buffer length is not valid: " + length);
        if (length > source.readableBytes()) throw new DecoderException("Not enough bytes in buffer, expected " + length + ", but got " + source.readableBytes());
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeIdentifier(Identifier id) {
        return writeUtf(id.toString());
    }

    public Identifier readIdentifier() {
        String s = readUtf(MAX_STRING_LENGTH);
        Identifier id = Identifier.tryParse(s);
        if (id == null) throw new DecoderException("Invalid identifier: " + s);
        return id;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(source.readLong());
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        int i = readVarInt();
        T[] values = type.getEnumConstants();
        if (i < 0 || i >= values.length) throw new DecoderException("Invalid " + type.getSimpleName() + " ordinal " + i);
        return values[i];
    }

    public <T> void writeCollection(Collection<T> values, BiConsumer<? super FriendlyByteBuf, T> writer) {
        writeVarInt(values.size());
        for (T t : values) writer.accept(this, t);
    }

    public <T> List<T> readList(Function<? super FriendlyByteBuf, T> reader) {
        int n = readVarInt();
        if (n < 0) throw new DecoderException("Negative list size " + n);
        List<T> out = new ArrayList<>(Math.min(n, 65536));
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }

    // ---- buffer state ----

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean isReadable() {
        return source.isReadable();
    }

    public int readerIndex() {
        return source.readerIndex();
    }

    public int writerIndex() {
        return source.writerIndex();
    }

    public boolean release() {
        return source.release();
    }

    @Override
    public String toString() {
        return "FriendlyByteBuf[" + source + "]";
    }
}
