// Stand-in for Minecraft 26.3 (not the real code): a mob that walks by path finding.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** How much this mob likes standing at the position; stroll goals prefer higher values. */
    public float getWalkTargetValue(BlockPos pos) { return 0.0F; }
}
