// Stand-in for Minecraft 26.3 (not the real code): a netty ByteBuf wrapper with varints, strings, ids and positions.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import java.nio.charset.StandardCharsets;

/** Wraps (does not extend) a netty ByteBuf. Big-endian like netty. */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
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

    public short readUnsignedByte() {
        return source.readUnsignedByte();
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

    // ---- composite values ----

    private FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new EncoderException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    private String readUtf(int maxLength) {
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
        return writeUtf(id.toString(), MAX_STRING_LENGTH);
    }

    public Identifier readIdentifier() {
        String s = readUtf(MAX_STRING_LENGTH);
        Identifier id = Identifier.tryParse(s);
        // A malformed id ends in a DecoderException here, while the game parses the string with
        // the id class's own parse, which throws that class's exception.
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

    // ---- buffer state ----

    public int readableBytes() {
        return source.readableBytes();
    }

    @Override
    public String toString() {
        return "FriendlyByteBuf[" + source + "]";
    }
}
