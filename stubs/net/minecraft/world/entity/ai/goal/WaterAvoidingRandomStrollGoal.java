// Stand-in for Minecraft 26.3 (not the real code): random stroll that picks dry spots.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    protected final float probability;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this(mob, speedModifier, 0.001F);
    }

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        super(mob, speedModifier);
        this.probability = probability;
    }

    @Override
    protected Vec3 getPosition() {
        // Unlike the game, a failed dry search on land still falls back to any spot here.
        if (mob.isInWater() || mob.getRandom().nextFloat() >= probability) {
            Vec3 dry = randomStandingSpot(true);
            if (dry != null) return dry;
        }
        return super.getPosition();
    }
}
