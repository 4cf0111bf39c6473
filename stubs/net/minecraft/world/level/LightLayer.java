// Stand-in for Minecraft 26.3 (not the real code): the two light layers.
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
