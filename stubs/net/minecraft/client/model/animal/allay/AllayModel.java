// Stand-in for Minecraft 26.3 (not the real code): a small winged spirit (head, body, arms, wings) posed from its render state.
package net.minecraft.client.model.animal.allay;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.AllayRenderState;

public class AllayModel extends EntityModel<AllayRenderState> {
    private final ModelPart head, rightArm, leftArm, rightWing, leftWing;

    public AllayModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightWing = root.getChild("right_wing");
        leftWing = root.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // No box here sets texOffs, so every box maps from texture corner 0,0. The allay model in
        // Minecraft gives each part its own texture offset.
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-2.5f, -5, -2.5f, 5, 5, 5), PartPose.offset(0, 19, 0));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-1.5f, 0, -1, 3, 5, 2), PartPose.offset(0, 19, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-0.75f, -0.5f, -1, 1, 4, 2), PartPose.offset(-1.75f, 19.5f, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-0.25f, -0.5f, -1, 1, 4, 2), PartPose.offset(1.75f, 19.5f, 0));
        root.addOrReplaceChild("right_wing", CubeListBuilder.create().addBox(0, 1, 0, 0, 5, 8), PartPose.offset(-0.5f, 19, 1));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create().addBox(0, 1, 0, 0, 5, 8), PartPose.offset(0.5f, 19, 1));
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(AllayRenderState state) {
        super.setupAnim(state);
        float toRad = (float) Math.PI / 180f;
        head.yRot = state.yRot * toRad;
        head.xRot = state.xRot * toRad;
        float flap = (float) Math.cos(state.ageInTicks * 0.8f) * 0.35f;
        rightWing.yRot = -0.6f - flap;
        leftWing.yRot = 0.6f + flap;
        float swing = (float) Math.cos(state.walkAnimationPos * 0.67f) * state.walkAnimationSpeed;
        rightArm.xRot = -0.3f + 0.5f * swing;
        leftArm.xRot = -0.3f - 0.5f * swing;
    }
}
