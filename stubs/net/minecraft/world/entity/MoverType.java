// Stand-in for Minecraft 26.3 (not the real code): what caused an Entity.move call.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
