// Stand-in for Minecraft 26.3 (not the real code): the medium the camera is in, for fog.
package net.minecraft.world.level.material;

public enum FogType {
    LAVA,
    WATER,
    POWDER_SNOW,
    ATMOSPHERIC,
    NONE
}
