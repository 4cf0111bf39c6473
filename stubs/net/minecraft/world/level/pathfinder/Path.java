// Stand-in for Minecraft 26.3 (not the real code): a list of cells toward a target and how far along it a mob is.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final float distToTarget;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
        this.distToTarget = nodes.isEmpty() ? Float.MAX_VALUE : nodes.getLast().distanceManhattan(target);
    }

    /** True when the path ends at the target (within the accuracy it was searched with). */
    public boolean canReach() { return reached; }

    public boolean isDone() { return nextNodeIndex >= nodes.size(); }

    public void advance() { nextNodeIndex++; }

    public int getNextNodeIndex() { return nextNodeIndex; }

    public void setNextNodeIndex(int index) { nextNodeIndex = index; }

    public Node getNextNode() { return nodes.get(nextNodeIndex); }

    public BlockPos getNextNodePos() { return getNextNode().asBlockPos(); }

    public Node getEndNode() { return nodes.isEmpty() ? null : nodes.getLast(); }

    public Node getNode(int index) { return nodes.get(index); }

    public int getNodeCount() { return nodes.size(); }

    public BlockPos getTarget() { return target; }

    public float getDistToTarget() { return distToTarget; }

    public boolean notStarted() { return nextNodeIndex <= 0; }

    /** Centre of the cell at the index, at the cell's floor. */
    public Vec3 getEntityPosAtNode(int index) {
        Node n = nodes.get(index);
        return new Vec3(n.x + 0.5, n.y, n.z + 0.5);
    }

    public boolean sameAs(Path other) {
        return other != null && other.nodes.equals(nodes);
    }

    @Override
    public String toString() { return "Path(length=" + nodes.size() + ", target=" + target + ", reached=" + reached + ")"; }
}
