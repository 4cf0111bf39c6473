// Stand-in for Minecraft 26.3 (not the real code): picks, starts, ticks and stops a mob's goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal w : availableGoals) {
            if (w.getGoal() == goal && w.isRunning()) w.stop();
        }
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag f : goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder != goal && !holder.canBeReplacedBy(goal)) return false;
        }
        return true;
    }

    /** Full pass: stop goals that must end, start the ones that can run, then tick the running ones. */
    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && !w.canContinueToUse()) w.stop();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        for (WrappedGoal w : availableGoals) {
            if (!w.isRunning() && canReplaceAll(w) && w.canUse()) {
                for (Goal.Flag f : w.getFlags()) {
                    WrappedGoal holder = lockedFlags.get(f);
                    if (holder != null) holder.stop();
                    lockedFlags.put(f, w);
                }
                w.start();
            }
        }
        tickRunningGoals(true);
    }

    /** Ticks the running goals; on the in-between ticks (tickAll false) only those that ask for every tick. */
    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && (tickAll || w.requiresUpdateEveryTick())) w.tick();
        }
    }
}
