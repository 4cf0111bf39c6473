// Stand-in for Minecraft 26.3 (not the real code): data shared by the members of one spawned group.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
