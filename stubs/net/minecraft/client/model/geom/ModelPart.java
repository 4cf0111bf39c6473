// Stand-in for Minecraft 26.3 (not the real code): a posed node of a model with boxes and named children.
package net.minecraft.client.model.geom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    /** A box: origin and size in model pixels, texture offset. */
    public record Cube(float x, float y, float z, float width, float height, float depth, int u, int v) {}

    public float x, y, z, xRot, yRot, zRot, xScale = 1f, yScale = 1f, zScale = 1f;
    public boolean visible = true;
    /**
     * Cubes keep only the box numbers and texture offset. Minecraft's ModelPart.Cube builds its
     * textured faces from them and the texture size.
     */
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, ModelPart> children() { return children; }
    public List<Cube> cubes() { return cubes; }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        loadPose(pose);
    }

    public PartPose getInitialPose() { return initialPose; }

    public void loadPose(PartPose pose) {
        x = pose.x();
        y = pose.y();
        z = pose.z();
        xRot = pose.xRot();
        yRot = pose.yRot();
        zRot = pose.zRot();
        xScale = pose.xScale();
        yScale = pose.yScale();
        zScale = pose.zScale();
    }

    public void resetPose() { loadPose(initialPose); }

    /** This part and all its descendants, parents first. */
    public List<ModelPart> getAllParts() {
        List<ModelPart> all = new ArrayList<>();
        all.add(this);
        for (ModelPart child : children.values()) all.addAll(child.getAllParts());
        return all;
    }
}
