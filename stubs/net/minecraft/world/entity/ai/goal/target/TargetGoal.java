// Stand-in for Minecraft 26.3 (not the real code): base of goals that choose the mob's attack target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
    }

    /** Keeps the target while it lives, stays within follow range and (if required) is seen often enough. */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        if (target == null || !target.isAlive() || !mob.canAttack(target)) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        if (mustSee) {
            if (mob.hasLineOfSight(target)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(unseenMemoryTicks)) return false;
        }
        mob.setTarget(target);
        return true;
    }

    @Override
    public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    /** A valid target: alive, attackable, not a creative or spectating player, within range and seen if required. */
    protected boolean canAttack(LivingEntity target) {
        if (target == null || target == mob || !target.isAlive() || !mob.canAttack(target)) return false;
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        return !mustSee || mob.hasLineOfSight(target);
    }
}
