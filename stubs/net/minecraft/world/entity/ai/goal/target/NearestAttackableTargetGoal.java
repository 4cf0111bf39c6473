// Stand-in for Minecraft 26.3 (not the real code): now and then target the nearest valid entity of a kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = reducedTickDelay(randomInterval);
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected AABB getTargetSearchArea(double distance) {
        return mob.getBoundingBox().inflate(distance, 4.0, distance);
    }

    protected void findTarget() {
        target = null;
        double best = Double.MAX_VALUE;
        // The game looks for players separately, by distance across the whole level rather than
        // this box, but this stub searches every target type in the box.
        for (T candidate : mob.level().getEntitiesOfClass(targetType, getTargetSearchArea(getFollowDistance()))) {
            if (!canAttack(candidate)) continue;
            double d = mob.distanceToSqr(candidate);
            if (d < best) {
                best = d;
                target = candidate;
            }
        }
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }

    public void setTarget(LivingEntity target) { this.target = target; }
}
