// Stand-in for Minecraft 26.3 (not the real code): a plain golem (head, body, arms, legs) posed from its render state.
package net.minecraft.client.model.animal.golem;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.IronGolemRenderState;

public class IronGolemModel extends EntityModel<IronGolemRenderState> {
    private final ModelPart head, rightArm, leftArm, rightLeg, leftLeg;

    public IronGolemModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head is a single box with no nose, and no box sets texOffs. The iron golem in
        // Minecraft adds a nose box and gives its parts separate texture offsets.
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -12, -5, 8, 10, 8), PartPose.offset(0, -7, -2));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-9, -2, -6, 18, 12, 11), PartPose.offset(0, -7, 0));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-13, -2.5f, -3, 4, 30, 6), PartPose.offset(0, -7, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(9, -2.5f, -3, 4, 30, 6), PartPose.offset(0, -7, 0));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-3.5f, -3, -3, 6, 16, 5), PartPose.offset(-4, 11, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().addBox(-3.5f, -3, -3, 6, 16, 5), PartPose.offset(5, 11, 0));
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(IronGolemRenderState state) {
        super.setupAnim(state);
        head.yRot = state.yRot * (float) Math.PI / 180f;
        head.xRot = state.xRot * (float) Math.PI / 180f;
        // Limbs swing on a cosine here, and an attack pins both arms at a fixed -2 radians.
        // Minecraft's golem uses a triangle wave and moves the arms through the attack.
        float swing = (float) Math.cos(state.walkAnimationPos * 0.67) * state.walkAnimationSpeed;
        rightLeg.xRot = -1.5f * swing;
        leftLeg.xRot = 1.5f * swing;
        rightArm.xRot = state.attackTicksRemaining > 0 ? -2f : 1.5f * swing;
        leftArm.xRot = state.attackTicksRemaining > 0 ? -2f : -1.5f * swing;
    }
}
