// Stand-in for Minecraft 26.3 (not the real code): body poses an entity can take.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING, DYING
}
