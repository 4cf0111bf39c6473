// Stand-in for Minecraft 26.3 (not the real code): A* search over walkable cells for a mob's box.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class PathFinder {
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private final int maxVisitedNodes;
    private boolean avoidWater;

    public PathFinder(int maxVisitedNodes) {
        this.maxVisitedNodes = maxVisitedNodes;
    }

    public void setAvoidWater(boolean avoidWater) { this.avoidWater = avoidWater; }

    /**
     * Searches from the mob's cell toward the target. The result ends at the target when it is
     * reached within accuracy (Manhattan), otherwise at the visited cell nearest to it.
     */
    public Path findPath(Mob mob, BlockPos target, float maxDistance, int accuracy) {
        Level level = mob.level();
        BlockPos startPos = startCell(mob);
        if (startPos == null) return null;
        Node start = new Node(startPos.getX(), startPos.getY(), startPos.getZ());
        start.g = 0.0F;
        start.f = start.distanceTo(target);
        PriorityQueue<Node> open = new PriorityQueue<>((a, b) -> Float.compare(a.f, b.f));
        Map<Long, Node> known = new HashMap<>();
        Set<Long> closed = new HashSet<>();
        open.add(start);
        known.put(start.key(), start);
        Node best = start;
        int visited = 0;
        double range2 = (double) maxDistance * maxDistance;
        while (!open.isEmpty() && visited < maxVisitedNodes) {
            Node current = open.poll();
            if (!closed.add(current.key())) continue;
            visited++;
            if (current.distanceManhattan(target) <= accuracy) return build(current, target, true);
            if (current.distanceTo(target) < best.distanceTo(target)) best = current;
            for (Node next : neighbours(mob, level, current)) {
                if (closed.contains(next.key())) continue;
                if (startPos.distSqr(next.asBlockPos()) > range2) continue;
                // Step costs are fixed numbers here, whereas Minecraft's search charges the
                // distance between cells plus each cell's malus for its path type, which the mob
                // sets.
                float cost = current.g + 1.0F + Math.abs(next.y - current.y) * 0.5F + (isWater(level, next) ? (avoidWater ? 8.0F : 1.0F) : 0.0F);
                Node old = known.get(next.key());
                if (old == null || cost < old.g) {
                    next.g = cost;
                    next.f = cost + next.distanceTo(target);
                    next.cameFrom = current;
                    known.put(next.key(), next);
                    open.add(next);
                }
            }
        }
        if (best == start && start.distanceManhattan(target) > accuracy) {
            return build(start, target, false);
        }
        return build(best, target, best.distanceManhattan(target) <= accuracy);
    }

    private static Path build(Node end, BlockPos target, boolean reached) {
        List<Node> nodes = new ArrayList<>();
        for (Node n = end; n != null; n = n.cameFrom) nodes.add(n);
        Collections.reverse(nodes);
        return new Path(nodes, target, reached);
    }

    private BlockPos startCell(Mob mob) {
        BlockPos feet = BlockPos.containing(mob.getX(), mob.getBoundingBox().minY + 0.01, mob.getZ());
        if (walkable(mob, mob.level(), feet.getX(), feet.getY(), feet.getZ())) return feet;
        if (fits(mob, mob.level(), feet.getX(), feet.getY(), feet.getZ())) {
            for (int dy = 1; dy <= 4; dy++) {
                if (walkable(mob, mob.level(), feet.getX(), feet.getY() - dy, feet.getZ())) return feet.below(dy);
                if (!fits(mob, mob.level(), feet.getX(), feet.getY() - dy, feet.getZ())) break;
            }
            return feet;
        }
        return walkable(mob, mob.level(), feet.getX(), feet.getY() + 1, feet.getZ()) ? feet.above() : feet;
    }

    /**
     * Only the four side cells are tried, with a step of at most one block, unlike Minecraft's
     * walk node evaluator, which also yields diagonal moves and steps as high as the mob's step
     * height.
     */
    private List<Node> neighbours(Mob mob, Level level, Node from) {
        List<Node> out = new ArrayList<>();
        boolean headroom = fits(mob, level, from.x, from.y + 1, from.z);
        for (int[] s : SIDES) {
            int x = from.x + s[0], z = from.z + s[1];
            if (walkable(mob, level, x, from.y, z)) {
                out.add(new Node(x, from.y, z));
            } else if (headroom && walkable(mob, level, x, from.y + 1, z)) {
                out.add(new Node(x, from.y + 1, z));
            } else if (fits(mob, level, x, from.y, z)) {
                for (int dy = 1; dy <= 3; dy++) {
                    if (walkable(mob, level, x, from.y - dy, z)) {
                        out.add(new Node(x, from.y - dy, z));
                        break;
                    }
                    if (!fits(mob, level, x, from.y - dy, z)) break;
                }
            }
        }
        if (isWater(level, from)) {
            if (walkable(mob, level, from.x, from.y + 1, from.z)) out.add(new Node(from.x, from.y + 1, from.z));
            if (walkable(mob, level, from.x, from.y - 1, from.z)) out.add(new Node(from.x, from.y - 1, from.z));
        }
        return out;
    }

    /** The mob's box, centred on the cell and standing on its floor, touches no block. */
    public static boolean fits(Mob mob, Level level, int x, int y, int z) {
        BlockPos at = new BlockPos(x, y, z);
        if (level.isOutsideBuildHeight(at) || !level.hasChunkAt(at)) return false;
        AABB box = mob.getDimensions(mob.getPose()).makeBoundingBox(x + 0.5, y, z + 0.5).deflate(0.0625);
        if (box.maxX - box.minX < 0.1) box = box.inflate(0.05, 0.0, 0.05);
        return level.noCollision(mob, box);
    }

    /** The box fits there and it has a floor under it or is in water. */
    public static boolean walkable(Mob mob, Level level, int x, int y, int z) {
        if (!fits(mob, level, x, y, z)) return false;
        BlockPos below = new BlockPos(x, y - 1, z);
        if (level.isOutsideBuildHeight(below)) return false;
        if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()) return true;
        return level.getFluidState(new BlockPos(x, y, z)).is(FluidTags.WATER) || level.getFluidState(below).is(FluidTags.WATER);
    }

    private static boolean isWater(Level level, Node n) {
        return level.getFluidState(n.asBlockPos()).is(FluidTags.WATER);
    }
}
