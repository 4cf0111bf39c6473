// Stand-in for Minecraft 26.3 (not the real code): a value with a single instance.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
