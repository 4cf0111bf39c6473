// Stand-in for Minecraft 26.3 (not the real code): finds paths for a mob and walks it along them through its move control.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected final PathFinder pathFinder;
    private boolean canFloat;
    private int tick;
    private int lastProgressTick;
    private Vec3 lastProgressPos = Vec3.ZERO;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
        // The game sizes the search from the follow-range base value with no lower limit of 64.
        this.pathFinder = new PathFinder(Math.max(64, (int) (maxDistance() * 16.0F)));
    }

    public void setCanFloat(boolean canFloat) { this.canFloat = canFloat; }

    public boolean canFloat() { return canFloat; }

    protected float maxDistance() {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? (float) mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0F;
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    public Path createPath(BlockPos target, int accuracy) {
        if (target == null) return null;
        if (!level.hasChunkAt(target)) return null;
        return pathFinder.findPath(mob, target, maxDistance() + 16.0F, accuracy);
    }

    public Path createPath(Entity entity, int accuracy) {
        return createPath(entity.blockPosition(), accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        Path p = createPath(entity, 1);
        return p != null && moveTo(p, speed);
    }

    /** Starts following the path; false when it is null or has no cell beyond the mob's own. */
    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            path = null;
            return false;
        }
        if (!newPath.sameAs(path)) path = newPath;
        if (isDone()) return false;
        speedModifier = speed;
        lastProgressTick = tick;
        lastProgressPos = mob.position();
        return true;
    }

    public Path getPath() { return path; }

    public boolean isDone() { return path == null || path.isDone(); }

    public void stop() { path = null; }

    public void tick() {
        tick++;
        if (isDone()) return;
        followThePath();
        if (isDone()) return;
        Vec3 target = path.getEntityPosAtNode(path.getNextNodeIndex());
        // The game passes a ground-adjusted height for the node, but this stub passes the node's
        // own y.
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
        if (tick - lastProgressTick > 100) {
            if (mob.position().distanceToSqr(lastProgressPos) < 2.25) stop();
            lastProgressTick = tick;
            lastProgressPos = mob.position();
        }
    }

    /** Skips the cells the mob has already reached. */
    protected void followThePath() {
        float width = mob.getBbWidth();
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        while (!path.isDone()) {
            Vec3 node = path.getEntityPosAtNode(path.getNextNodeIndex());
            double dx = Math.abs(mob.getX() - node.x);
            double dz = Math.abs(mob.getZ() - node.z);
            double dy = Math.abs(mob.getY() - node.y);
            if (dx < reach && dz < reach && dy < 1.0) path.advance();
            else break;
        }
    }
}
