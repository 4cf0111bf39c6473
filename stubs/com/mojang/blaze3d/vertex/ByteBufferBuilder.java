// Stand-in for Minecraft 26.3 (not the real code): growable native memory for vertex data.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) { buffer = ByteBuffer.allocate(Math.max(64, capacity)).order(ByteOrder.nativeOrder()); }

    /** Reserves {@code bytes} at the end and returns the offset where they start. */
    int reserve(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer grown = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes)).order(ByteOrder.nativeOrder());
            grown.put(buffer.flip());
            buffer = grown;
        }
        int at = buffer.position();
        buffer.position(at + bytes);
        return at;
    }

    ByteBuffer memory() { return buffer; }

    /** Takes the bytes written so far and starts over. */
    ByteBuffer take() {
        ByteBuffer out = ByteBuffer.allocate(buffer.position()).order(ByteOrder.nativeOrder());
        out.put(buffer.flip()).flip();
        buffer.clear();
        return out;
    }

    @Override public void close() { buffer.clear(); }
}
