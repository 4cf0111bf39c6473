// Stand-in for Minecraft 26.3 (not the real code): the clouds option.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
