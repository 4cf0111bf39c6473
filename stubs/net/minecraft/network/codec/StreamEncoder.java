// Stand-in for Minecraft 26.3 (not the real code): writes a value into a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
