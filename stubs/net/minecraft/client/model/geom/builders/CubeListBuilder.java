// Stand-in for Minecraft 26.3 (not the real code): collects boxes for a part definition.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public final class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /**
     * This builder has no mirror or inflated-box options, which Minecraft's builder offers.
     */
    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new ModelPart.Cube(x, y, z, width, height, depth, u, v));
        return this;
    }

    List<ModelPart.Cube> cubes() { return cubes; }
}
