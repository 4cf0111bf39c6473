/*
 * Renders Stone Sentinel mobs with one model that holds three body variants: a stone humanoid, a
 * floating ember core with orbiting shards, and a six-legged tide crab. Each frame shows only some
 * of them. Each renderer is fixed at construction as boss or non-boss, and that flag picks the
 * model proportions, the shadow radius and the base texture. Per frame, extractRenderState copies
 * the mob's windup, aspect ordinal and boss flag into State, and getTextureLocation and
 * Model.setupAnim then read only that State. Non-boss sentinels always show the stone body with
 * the base texture, whatever their aspect.
 */
package com.cytelor.terrarealis.client;

import com.cytelor.terrarealis.dungeon.StoneSentinel;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Renderer per gli Stone Sentinel. I tre aspetti hanno geometrie
 * separate; la texture dei boss cambia con l'aspetto.
 */
public final class StoneSentinelRenderer extends MobRenderer<StoneSentinel, StoneSentinelRenderer.State, StoneSentinelRenderer.Model> {

    /**
     * Base texture chosen by the constructor's boss flag; it is returned for every non-boss frame
     * and for boss frames with aspect 0.
     */
    private final Identifier texture;

    public StoneSentinelRenderer(EntityRendererProvider.Context ctx, boolean boss) {
        // Shadow radius is 0.8 for bosses and 0.45 otherwise; the same flag builds the Model here,
        // so the mesh is baked once per renderer, not per mob.
        super(ctx, new Model(boss), boss ? 0.8f : 0.45f);
        this.texture = Identifier.withDefaultNamespace(boss
            ? "textures/block/chiseled_stone_bricks.png"
            : "textures/block/mossy_stone_bricks.png");
    }

    @Override
    public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(StoneSentinel mob, State state, float tick) {
        super.extractRenderState(mob, state, tick);
        // setupAnim treats any positive charge as charging (arms raised, faster shard orbits,
        // claws opened, body pitched); zero or negative is idle.
        state.charge = mob.windup();
        // The aspect is kept as a raw ordinal: 0 selects stone, 1 ember, 2 tide, both for
        // visibility and texture, so reordering the aspect enum constants would swap geometry and
        // textures.
        state.aspect = mob.aspect().ordinal();
        // Visibility and texture follow the mob's own boss field, while proportions come from the
        // renderer's flag fixed at construction.
        state.boss = mob.boss;
    }

    @Override
    public Identifier getTextureLocation(State s) {
        // Example: a boss with aspect 1 gets polished blackstone, and one with aspect 2 gets dark
        // prismarine.
        if (!s.boss || s.aspect == 0) return texture;
        return Identifier.withDefaultNamespace(s.aspect == 1
            ? "textures/block/polished_blackstone.png"
            : "textures/block/dark_prismarine.png");
    }

    public static final class State extends LivingEntityRenderState {
        public int charge;
        public int aspect;
        public boolean boss;
    }

    public static final class Model extends EntityModel<State> {
        /**
         * Children cached once so setupAnim can toggle the three variant roots and pose the stone
         * limbs without name lookups.
         */
        private final ModelPart stone, ember, tide;
        private final ModelPart head, leftArm, rightArm, leftLeg, rightLeg;
        /**
         * Tide walking legs: indices 0 to 2 sit on the left side (-1), 3 to 5 on the right.
         */
        private final ModelPart[] legs = new ModelPart[6];

        Model(boolean boss) {
            // Each child name fetched below must match a name registered in layer() exactly.
            super(layer(boss).bakeRoot());
            stone = root().getChild("stone");
            ember = root().getChild("ember");
            tide = root().getChild("tide");
            head = stone.getChild("head");
            leftArm = stone.getChild("left_arm");
            rightArm = stone.getChild("right_arm");
            leftLeg = stone.getChild("left_leg");
            rightLeg = stone.getChild("right_leg");
            for (int i = 0; i < 6; i++) legs[i] = tide.getChild("leg" + i);
        }

        private static LayerDefinition layer(boolean boss) {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition all = mesh.getRoot();
            // The stone group has no cubes and a zero pose; it only groups the humanoid parts so
            // one visible flag hides them all.
            PartDefinition stone = all.addOrReplaceChild("stone", CubeListBuilder.create(), PartPose.ZERO);
            // Boss stone parts are scaled by 1.4. Arm x offsets are multiplied by scale too, so the
            // arms stay at the body edge: 6 * 1.4 = 8.4.
            float scale = boss ? 1.4f : 1.0f;
            stone.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0)
                    .addBox(-6, -12, -3, 12, 12, 6),
                PartPose.offset(0, 14, 0).scaled(scale));
            stone.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(0, 0)
                    .addBox(-4, -8, -4, 8, 8, 8)
                    .addBox(-5, -9, -3, 10, 2, 6)
                    .addBox(-3, -4, -5, 6, 2, 1),
                PartPose.offset(0, boss ? -2 : 2, 0).scaled(scale));
            stone.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(0, 0).addBox(0, -2, -2, 4, 13, 4),
                PartPose.offset(6 * scale, boss ? 0 : 4, 0).scaled(scale));
            stone.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(0, 0).addBox(-4, -2, -2, 4, 13, 4),
                PartPose.offset(-6 * scale, boss ? 0 : 4, 0).scaled(scale));
            stone.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2, 0, -2, 4, 10, 4),
                PartPose.offset(3, boss ? 10 : 14, 0).scaled(scale));
            stone.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(0, 0).addBox(-2, 0, -2, 4, 10, 4),
                PartPose.offset(-3, boss ? 10 : 14, 0).scaled(scale));

            // Ember core: an 8-block cube with smaller spikes above and below, pivoting at y 5;
            // setupAnim bobs it around that height.
            PartDefinition ember = all.addOrReplaceChild("ember",
                CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-4, -4, -4, 8, 8, 8)
                    .addBox(-2, -8, -2, 4, 4, 4)
                    .addBox(-2, 4, -2, 4, 5, 4),
                PartPose.offset(0, 5, 0));
            for (int ring = 0; ring < 2; ring++) {
                PartDefinition orbit = ember.addOrReplaceChild("orbit" + ring, CubeListBuilder.create(), PartPose.ZERO);
                for (int i = 0; i < 4; i++) {
                    // The four shards sit at radius 9 on the x and z axes; for example, i = 1
                    // gives a = π/2, so x = 0 and z = 9. Ring 0 sits at y -2 and ring 1 at y 6.
                    double a = i * Math.PI / 2;
                    orbit.addOrReplaceChild("shard" + i,
                        CubeListBuilder.create().texOffs(0, 0).addBox(-2, -4, -2, 4, 8, 4),
                        PartPose.offsetAndRotation((float) Math.cos(a) * 9f, ring == 0 ? -2 : 6, (float) Math.sin(a) * 9f, 0, (float) -a, 0.25f));
                }
            }

            PartDefinition tide = all.addOrReplaceChild("tide",
                CubeListBuilder.create()
                    .texOffs(0, 0).addBox(-8, -5, -6, 16, 6, 13)
                    .addBox(-6, -8, -4, 12, 3, 9)
                    .addBox(-5, -6, -8, 2, 2, 2)
                    .addBox(3, -6, -8, 2, 2, 2),
                PartPose.offset(0, 19, 0));
            for (int i = 0; i < 6; i++) {
                // (i % 3 - 1) * 5 gives z offsets -5, 0 and 5 per side; each leg box extends
                // outward from its pivot at x = side * 7, and its foot hangs at side * 5, the
                // segment's far end.
                int side = i < 3 ? -1 : 1;
                PartDefinition leg = tide.addOrReplaceChild("leg" + i,
                    CubeListBuilder.create().texOffs(0, 0).addBox(side < 0 ? -6 : 0, -1, -1, 6, 2, 2),
                    PartPose.offset(side * 7, 0, (i % 3 - 1) * 5));
                leg.addOrReplaceChild("foot",
                    CubeListBuilder.create().texOffs(0, 0).addBox(-1, 0, -1, 2, 5, 2),
                    PartPose.offset(side * 5, 0, 0));
            }
            // Concatenating the int yields the names "claw-1" and "claw1", which setupAnim looks
            // up verbatim.
            for (int side : new int[]{-1, 1}) {
                tide.addOrReplaceChild("claw" + side,
                    CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-3, -2, -8, 6, 4, 8)
                        .addBox(-3, -2, -12, 2, 4, 4)
                        .addBox(1, -2, -12, 2, 4, 4),
                    PartPose.offset(side * 9, -1, -5));
            }
            // A 16x16 texture with every cube at offset 0,0 maps the whole block texture onto each
            // face.
            return LayerDefinition.create(mesh, 16, 16);
        }

        @Override
        public void setupAnim(State s) {
            super.setupAnim(s);
            // For a boss with aspect 0, 1 or 2, exactly one root is visible.
            stone.visible = !s.boss || s.aspect == 0;
            ember.visible = s.boss && s.aspect == 1;
            tide.visible = s.boss && s.aspect == 2;

            // Render-state angles are in degrees; ModelPart rotations expect radians.
            head.yRot = s.yRot * (float) Math.PI / 180f;
            head.xRot = s.xRot * (float) Math.PI / 180f;
            // Example: at walkAnimationPos 0, cos gives 1, so swing equals walkAnimationSpeed;
            // legs move in opposite phase, and each arm mirrors the leg on its side.
            float swing = (float) Math.cos(s.walkAnimationPos * 0.65) * s.walkAnimationSpeed;
            leftLeg.xRot = swing;
            rightLeg.xRot = -swing;
            // While charging, both arms are held at a fixed -2.4 rad, overriding the walk swing.
            leftArm.xRot = s.charge > 0 ? -2.4f : -swing;
            rightArm.xRot = s.charge > 0 ? -2.4f : swing;

            // Bobs the ember core 1.3 above and below its base height of 5; this runs even when
            // the ember root is hidden.
            ember.y = 5 + (float) Math.sin(s.ageInTicks * 0.08) * 1.3f;
            // The rings spin in opposite directions and speed up while charging; ring 1 also keeps
            // a constant 0.55 tilt.
            ember.getChild("orbit0").yRot = s.ageInTicks * (s.charge > 0 ? 0.12f : 0.035f);
            ember.getChild("orbit1").yRot = -s.ageInTicks * (s.charge > 0 ? 0.1f : 0.025f);
            ember.getChild("orbit1").zRot = 0.55f;

            for (int i = 0; i < 6; i++) {
                // Adding i * π flips the sign for odd indices, so legs 0, 2 and 4 swing opposite
                // to legs 1, 3 and 5.
                legs[i].yRot = (float) Math.sin(s.walkAnimationPos * 1.6 + i * Math.PI) * s.walkAnimationSpeed * 0.65f;
                legs[i].zRot = (float) Math.cos(s.walkAnimationPos * 1.6 + i * Math.PI) * s.walkAnimationSpeed * 0.25f;
            }
            // Claws open to ±0.65 rad while charging and rest at ±0.15, and the whole tide body
            // pitches up by 0.12.
            tide.getChild("claw-1").yRot = s.charge > 0 ? -0.65f : -0.15f;
            tide.getChild("claw1").yRot = s.charge > 0 ? 0.65f : 0.15f;
            tide.xRot = s.charge > 0 ? -0.12f : 0;
        }
    }
}
