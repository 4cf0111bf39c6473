// Stand-in for Minecraft 26.3 (not the real code): the own content of a component (literal text or a translation).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The resolved text of this content alone (without siblings). */
    String resolve();
}
