// Stand-in for Minecraft 26.3 (not the real code): picks, starts, ticks and stops a mob's goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal w : availableGoals) {
            if (w.getGoal() == goal && w.isRunning()) w.stop();
        }
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : availableGoals) {
            if (filter.test(w.getGoal()) && w.isRunning()) w.stop();
        }
        availableGoals.removeIf(w -> filter.test(w.getGoal()));
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }

    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }

    private boolean usesDisabledFlag(WrappedGoal goal) {
        for (Goal.Flag f : goal.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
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
            if (w.isRunning() && (usesDisabledFlag(w) || !w.canContinueToUse())) w.stop();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        for (WrappedGoal w : availableGoals) {
            if (!w.isRunning() && !usesDisabledFlag(w) && canReplaceAll(w) && w.canUse()) {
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
