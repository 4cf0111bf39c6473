// Stand-in for Minecraft 26.3 (not the real code): a plain three-headed wither posed from its render state.
package net.minecraft.client.model.monster.wither;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.WitherRenderState;

public class WitherBossModel extends EntityModel<WitherRenderState> {
    private final ModelPart centerHead, rightHead, leftHead, tail;

    public WitherBossModel(ModelPart root) {
        super(root);
        centerHead = root.getChild("center_head");
        rightHead = root.getChild("right_head");
        leftHead = root.getChild("left_head");
        tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("shoulders", CubeListBuilder.create().addBox(-10, 3.9f, -0.5f, 20, 3, 3), PartPose.ZERO);
        root.addOrReplaceChild("ribcage", CubeListBuilder.create().addBox(0, 0, 0, 3, 10, 3), PartPose.offset(-2, 6.9f, -0.5f));
        root.addOrReplaceChild("tail", CubeListBuilder.create().addBox(0, 0, 0, 3, 6, 3), PartPose.offset(-2, 16.9f, 1));
        root.addOrReplaceChild("center_head", CubeListBuilder.create().addBox(-4, -4, -4, 8, 8, 8), PartPose.ZERO);
        root.addOrReplaceChild("right_head", CubeListBuilder.create().addBox(-4, -4, -4, 6, 6, 6), PartPose.offset(-8, 4, 0));
        root.addOrReplaceChild("left_head", CubeListBuilder.create().addBox(-4, -4, -4, 6, 6, 6), PartPose.offset(10, 4, 0));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(WitherRenderState state) {
        super.setupAnim(state);
        float toRad = (float) Math.PI / 180f;
        centerHead.yRot = state.yRot * toRad;
        centerHead.xRot = state.xRot * toRad;
        rightHead.yRot = state.yHeadRots[0] * toRad;
        rightHead.xRot = state.xHeadRots[0] * toRad;
        leftHead.yRot = state.yHeadRots[1] * toRad;
        leftHead.xRot = state.xHeadRots[1] * toRad;
        // Only the tail swings here, using the sway formula that the public model applies to the
        // ribcage, which also carries the tail along.
        tail.xRot = (0.065f + 0.05f * (float) Math.cos(state.ageInTicks * 0.1f)) * (float) Math.PI;
    }
}
