// Stand-in for Minecraft 26.3 (not the real code): now and then walk to a random reachable spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected final double speedModifier;
    protected int interval;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 120);
    }

    public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.interval = interval;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The game's stroll goal can also be forced to run once through a trigger that skips the
        // idle-time and random checks, but this stub has no such path.
        if (mob.isVehicle() || mob.getNoActionTime() >= 100) return false;
        if (mob.getRandom().nextInt(reducedTickDelay(interval)) != 0) return false;
        Vec3 pos = getPosition();
        if (pos == null) return false;
        wantedX = pos.x;
        wantedY = pos.y;
        wantedZ = pos.z;
        return true;
    }

    /** A random walkable spot within 10 blocks across and 7 up or down. */
    protected Vec3 getPosition() {
        return randomStandingSpot(false);
    }

    protected Vec3 randomStandingSpot(boolean dry) {
        BlockPos origin = mob.blockPosition();
        Vec3 best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = origin.getX() + mob.getRandom().nextInt(21) - 10;
            int y = origin.getY() + mob.getRandom().nextInt(15) - 7;
            int z = origin.getZ() + mob.getRandom().nextInt(21) - 10;
            for (int down = 0; down < 8 && !PathFinder.walkable(mob, mob.level(), x, y, z); down++) {
                if (!PathFinder.fits(mob, mob.level(), x, y - 1, z)) break;
                y--;
            }
            if (!PathFinder.walkable(mob, mob.level(), x, y, z)) continue;
            BlockPos at = new BlockPos(x, y, z);
            if (dry && mob.level().getFluidState(at).is(net.minecraft.tags.FluidTags.WATER)) continue;
            float value = mob.getWalkTargetValue(at);
            if (value > bestValue) {
                bestValue = value;
                best = new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        return best;
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone() && !mob.isVehicle();
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
    }
}
