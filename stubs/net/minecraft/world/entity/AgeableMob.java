// Stand-in for Minecraft 26.3 (not the real code): base of mobs that have a baby stage (villagers, animals).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
