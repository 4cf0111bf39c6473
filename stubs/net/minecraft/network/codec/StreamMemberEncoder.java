// Stand-in for Minecraft 26.3 (not the real code): a value that writes itself into a buffer.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
