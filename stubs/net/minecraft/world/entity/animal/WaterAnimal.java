// Stand-in for Minecraft 26.3 (not the real code): a water creature (fish, squid, dolphin): swims about and needs no air.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WaterAnimal extends PathfinderMob {
    public WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createWaterAttributes(double health, double speed) {
        return createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed);
    }

    /**
     * Minecraft's WaterAnimal registers no goals itself, and its subclasses add their own. In this
     * stub every water animal strolls at priority 4.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(4, new RandomStrollGoal(this, 1.0, 40));
    }

    @Override
    public boolean canBreatheUnderwater() { return true; }

    /** Swims toward the wanted point in all three directions while in water. */
    @Override
    public void travel(Vec3 input) {
        if (isInWater()) {
            moveRelative(getSpeed() * 0.1F, input);
            if (getMoveControl().hasWanted()) {
                double dy = getMoveControl().getWantedY() - getY();
                addDeltaMovement(new Vec3(0.0, Math.signum(dy) * Math.min(Math.abs(dy), 1.0) * 0.01, 0.0));
            }
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
            setDeltaMovement(getDeltaMovement().scale(0.9));
            return;
        }
        super.travel(input);
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
}
