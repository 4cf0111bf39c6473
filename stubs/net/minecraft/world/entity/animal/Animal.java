// Stand-in for Minecraft 26.3 (not the real code): a land animal (the vanilla animals the mod names all use it): strolls, floats, looks at players.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAnimalAttributes(double health, double speed) {
        return createMobAttributes().add(Attributes.MAX_HEALTH, health).add(Attributes.MOVEMENT_SPEED, speed);
    }

    @Override
    protected void registerGoals() {
        // The game's Animal class registers no goals of its own, and each animal kind adds its own
        // set instead.
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    /** Animals prefer grass to stand on. */
    @Override
    public float getWalkTargetValue(BlockPos pos) {
        // Off grass, the game scores a spot by its light level, but this stub gives 0.
        return level().getBlockState(pos.below()).is(net.minecraft.world.level.block.Blocks.GRASS_BLOCK) ? 10.0F : 0.0F;
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) { return false; }
}
