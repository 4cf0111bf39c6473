// Stand-in for Minecraft 26.3 (not the real code): a set of holders.
package net.minecraft.core;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);
}
