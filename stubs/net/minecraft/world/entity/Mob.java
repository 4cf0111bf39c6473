// Stand-in for Minecraft 26.3 (not the real code): a living entity driven by goals, navigation and move/look/jump controls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    protected int xpReward;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private int noActionTime;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public MoveControl getMoveControl() { return moveControl; }

    public JumpControl getJumpControl() { return jumpControl; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    public int getNoActionTime() { return noActionTime; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    /** Goals every other tick (the rest only for goals that ask for every tick), then navigation and controls. */
    @Override
    protected void serverAiStep() {
        // Minecraft also refreshes the mob's sensing cache at this point, before the goals run;
        // this stub has no such step.
        noActionTime++;
        boolean fullPass = (tickCount + getId()) % 2 == 0 || tickCount <= 1;
        if (fullPass) {
            targetSelector.tick();
            goalSelector.tick();
        } else {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        }
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && level() instanceof ServerLevel && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            playSound(getAmbientSound(), 1.0F, 1.0F);
        }
    }

    public int getAmbientSoundInterval() { return 80; }

    protected SoundEvent getAmbientSound() { return null; }

    /** Melee hit with the attack damage attribute; knocks the target back on success. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Damage is the attack damage attribute alone; Minecraft also adds weapon enchantment
        // bonuses and fire effects to a mob's melee hit.
        float damage = getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
        boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hurt && target instanceof LivingEntity living) {
            double knock = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0;
            if (knock > 0.0) {
                float yaw = getYRot() * net.minecraft.util.Mth.DEG_TO_RAD;
                living.knockback(knock * 0.5, net.minecraft.util.Mth.sin(yaw), -net.minecraft.util.Mth.cos(yaw));
            }
            setLastHurtMob(living);
        }
        return hurt;
    }

    protected void setLastHurtMob(LivingEntity target) {
    }

    /** The target's box meets this mob's box widened by the melee reach. */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return getBoundingBox().inflate(0.8284271, 0.0, 0.8284271).intersects(target.getBoundingBox());
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        // Returns the group data untouched; Minecraft's version also gives the mob a random
        // follow-range bonus and may make it left-handed.
        return groupData;
    }

    // ---- persistence and despawning ----

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public boolean requiresCustomPersistence() { return isPassenger(); }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    protected boolean shouldDespawnInPeaceful() { return false; }

    /**
     * Peaceful removes hostile mobs; otherwise a non-persistent mob goes when no player is within
     * its category's despawn distance, or at random after being idle far from players.
     */
    @Override
    public void checkDespawn() {
        if (level().getDifficulty() == Difficulty.PEACEFUL && shouldDespawnInPeaceful()) {
            discard();
            return;
        }
        if (persistenceRequired || requiresCustomPersistence()) {
            noActionTime = 0;
            return;
        }
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : level().players()) {
            if (p.isSpectator()) continue;
            double d = distanceToSqr(p);
            if (d < best) {
                best = d;
                nearest = p;
            }
        }
        if (nearest == null) return;
        MobCategory category = getType().getCategory();
        int far = category.getDespawnDistance();
        int near = category.getNoDespawnDistance();
        if (best > (double) far * far && removeWhenFarAway(best)) {
            discard();
        } else if (noActionTime > 600 && random.nextInt(800) == 0 && best > (double) near * near && removeWhenFarAway(best)) {
            discard();
        } else if (best < (double) near * near) {
            noActionTime = 0;
        }
    }

    @Override
    public void saveWithoutId(ValueOutput out) {
        // Only the persistence flag is stored here; Minecraft mobs also save things such as
        // left-handedness, the no-AI flag, loot pickup and equipment drop chances.
        super.saveWithoutId(out);
        out.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    public void load(ValueInput in) {
        super.load(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
    }
}
