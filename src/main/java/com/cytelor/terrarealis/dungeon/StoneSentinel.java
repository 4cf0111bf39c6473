/*
 * Hostile stone mob with two forms fixed at construction: a regular sentinel that only melees and
 * stays leashed near home, and a boss that cycles through a pulse attack each server tick in
 * aiStep. The boss moves from cooldown to windup (frozen, telegraphing), then a strike on nearby
 * players, then a short exposed window, while the synced aspect picks its size, name, bar colour,
 * particles and strike shape. With no target the boss slowly heals once players leave, and its
 * death records completion in DungeonProgress under the bound dungeon key.
 */
package com.cytelor.terrarealis.dungeon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The regular form takes less damage from the front and extra damage from a pickaxe swing,
 * while the Vault Keeper telegraphs a pulse whose radius grows at half health.
 */
public final class StoneSentinel extends Monster {
    /**
     * Client mirror of the server-side windup counter, rewritten at the end of each boss aiStep so
     * that windup() on the client sees the countdown.
     */
    private static final EntityDataAccessor<Integer> CHARGE = SynchedEntityData.defineId(StoneSentinel.class,
            EntityDataSerializers.INT);
    /**
     * Holds the KeeperAspect ordinal; setAspect writes it, aspect() decodes it with fromId, and
     * onSyncedDataUpdated refreshes the hitbox when it changes.
     */
    private static final EntityDataAccessor<Integer> ASPECT = SynchedEntityData.defineId(StoneSentinel.class,
            EntityDataSerializers.INT);
    public final boolean boss;
    /**
     * Pulse timers in ticks; aiStep sets windup only when exposed is zero and sets exposed only as
     * windup reaches zero, so the two are never counting at once.
     */
    private int cooldown;
    private int windup;
    private int exposed;
    private boolean phaseAnnounced;
    /**
     * Strike centre and radius are captured when the windup starts, so the telegraph and the hit
     * use the same spot even if the target moves or health crosses half mid-windup.
     */
    private double strikeX;
    private double strikeY;
    private double strikeZ;
    private double warnedRadius;
    /**
     * Leash anchor; aiStep teleports the mob back when it is more than 12 blocks (144 squared)
     * from the centre of this block.
     */
    private BlockPos home;
    /**
     * Empty means unbound, and die then skips the progress update.
     */
    private String dungeon = "";
    private int idle;
    private int recoveryTicks;
    /**
     * After 1200 idle ticks the boss heals 1 point every 20 ticks, so a boss at 90 of 180 health
     * is full again after 1200 + 90 × 20 = 3000 idle ticks.
     */
    private static final int RECOVERY_DELAY = 1200;
    private static final int RECOVERY_INTERVAL = 20;
    /**
     * Players within 48 blocks of home or of the mob count as still engaged and block recovery.
     */
    private static final double ENCOUNTER_RADIUS_SQUARED = 48.0 * 48.0;
    private final ServerBossEvent bar = new ServerBossEvent(UUID.randomUUID(),
            Component.translatable("entity.terra_realis.vault_keeper"), BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Monster's constructor runs before boss is assigned, so it sizes the mob as a regular
     * sentinel; refreshDimensions recomputes the size now that boss is known.
     */
    public StoneSentinel(EntityType<? extends StoneSentinel> type, Level level, boolean boss) {
        super(type, level);
        this.boss = boss;
        cooldown = 80;
        refreshDimensions();
        xpReward = boss ? 45 : 8;
    }

    /**
     * Shared factory for both forms; follow range is 20 for both, and the boss trades speed for
     * health, damage, armour and knockback resistance.
     */
    public static AttributeSupplier.Builder attributes(boolean boss) {
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, boss ? 180.0D : 30.0D)
                .add(Attributes.MOVEMENT_SPEED, boss ? 0.19D : 0.23D).add(Attributes.ATTACK_DAMAGE, boss ? 8.0D : 4.0D)
                .add(Attributes.ARMOR, boss ? 8.0D : 3.0D).add(Attributes.FOLLOW_RANGE, 20.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, boss ? 0.9D : 0.4D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // The regular sentinel always melees; the Keeper only does so in its stone aspect.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false) {
            @Override
            public boolean canUse() {
                return (!boss || aspect() == KeeperAspect.STONE) && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return (!boss || aspect() == KeeperAspect.STONE) && super.canContinueToUse();
            }
        });
        goalSelector.addGoal(1, new KeeperMovementGoal(this));
        goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 16.0F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Ties the mob to a dungeon key and a home position; persistence keeps it from despawning
     * while players are away.
     */
    public void bind(String dungeonKey, BlockPos position) {
        dungeon = dungeonKey;
        home = position.immutable();
        setPersistenceRequired();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CHARGE, 0);
        builder.define(ASPECT, 0);
    }

    @Override
    protected net.minecraft.world.entity.EntityDimensions getDefaultDimensions(
            net.minecraft.world.entity.Pose pose) {
        // Boss hitboxes differ per aspect: tall in STONE, squat in EMBER, wide and low in TIDE.
        if (!boss) return super.getDefaultDimensions(pose);
        return switch (aspect()) {
            case STONE -> net.minecraft.world.entity.EntityDimensions.scalable(1.3F, 2.8F)
                    .withEyeHeight(2.45F);
            case EMBER -> net.minecraft.world.entity.EntityDimensions.scalable(1.5F, 1.9F)
                    .withEyeHeight(1.25F);
            case TIDE -> net.minecraft.world.entity.EntityDimensions.scalable(1.9F, 1.2F)
                    .withEyeHeight(0.85F);
        };
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Runs on both sides when the aspect changes, so client and server use the same hitbox.
        if (ASPECT.equals(key)) refreshDimensions();
    }

    public KeeperAspect aspect() {
        return KeeperAspect.fromId(entityData.get(ASPECT));
    }

    /**
     * Also renames the boss bar so its title follows the aspect; readAdditionalSaveData relies on
     * this.
     */
    public void setAspect(KeeperAspect value) {
        entityData.set(ASPECT, value.ordinal());
        bar.setName(Component.translatable("boss.terra_realis." + value.key()));
    }

    @Override
    public Component getName() {
        return boss && !hasCustomName() ? Component.translatable("boss.terra_realis." + aspect().key())
                : super.getName();
    }

    public int exposedTicks() {
        return exposed;
    }

    public int windup() {
        return entityData.get(CHARGE);
    }

    /**
     * Melee is blocked during windup and exposure; the regular form never sets either counter, so
     * its melee is always allowed.
     */
    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return windup == 0 && exposed == 0 && super.doHurtTarget(level, target);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Only the server drives the leash and the pulse cycle.
        if (!(level() instanceof ServerLevel serverLevel) || !isAlive()) return;
        if (home != null && distanceToSqr(home.getX() + 0.5, home.getY(), home.getZ() + 0.5) > 144.0D) {
            teleportTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
            getNavigation().stop();
            setTarget(null);
            // Dropping the target means the boss's no-target branch below resets the rest of the
            // cycle in the same tick.
            windup = 0;
        }
        if (!boss) {
            // An unbound regular sentinel adopts its first position as home, so it is leashed to
            // where it stood.
            if (home == null) home = blockPosition();
            return;
        }
        bar.setProgress(getHealth() / getMaxHealth());
        // Below half health red overrides the aspect colour.
        bar.setColor(getHealth() < getMaxHealth() / 2.0F ? BossEvent.BossBarColor.RED
                : aspect() == KeeperAspect.EMBER ? BossEvent.BossBarColor.YELLOW
                        : aspect() == KeeperAspect.TIDE ? BossEvent.BossBarColor.BLUE
                                : BossEvent.BossBarColor.PURPLE);
        // Announce the second phase once when health first drops below half.
        if (getHealth() < getMaxHealth() / 2.0F && !phaseAnnounced) {
            phaseAnnounced = true;
            serverLevel.playSound(null, blockPosition(), net.minecraft.sounds.SoundEvents.IRON_GOLEM_DEATH,
                    net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.7F);
            serverLevel.sendParticles(ParticleTypes.ENCHANT, getX(), getY() + 1.0, getZ(), 48, 1.0, 1.0,
                    1.0, 0.2D);
        }

        var target = getTarget();
        // Losing the target clears the pulse cycle and restarts the cooldown at 80, so a new fight
        // never opens with an instant pulse.
        if (target == null || !target.isAlive()) {
            windup = 0;
            exposed = 0;
            entityData.set(CHARGE, 0);
            cooldown = 80;
            recoverAfterAbandonment(serverLevel);
            return;
        }
        // A live target always cancels any idle or heal progress.
        resetRecovery();
        // Punish window after a strike: 30 ticks standing still, during which hurtServer
        // multiplies hits by 1.5.
        if (exposed > 0) {
            exposed--;
            getNavigation().stop();
            entityData.set(CHARGE, 0);
            return;
        }
        if (windup > 0) {
            getNavigation().stop();
            setDeltaMovement(0, getDeltaMovement().y, 0);
            double radius = warnedRadius;
            // Checked before the decrement, so a 40-tick windup telegraphs at 40, 36, …, 4, ten
            // times in all.
            if (windup % 4 == 0) telegraph(serverLevel, radius);
            if (--windup == 0) {
                serverLevel.playSound(null, blockPosition(), net.minecraft.sounds.SoundEvents.IRON_GOLEM_ATTACK,
                        net.minecraft.sounds.SoundSource.HOSTILE, 1.0F, 0.6F);
                // The box spans 1 block below to 3 above the centre; aspect().hits then narrows it
                // to the aspect's shape, and line of sight is required as well.
                var strike = new net.minecraft.world.phys.AABB(strikeX - radius, strikeY - 1.0,
                        strikeZ - radius, strikeX + radius, strikeY + 3.0, strikeZ + radius);
                for (Player victim : serverLevel.getEntitiesOfClass(Player.class, strike)) {
                    if (!victim.isCreative() && !victim.isSpectator() && aspect().hits(
                            victim.getX() - strikeX, victim.getY() - strikeY, victim.getZ() - strikeZ,
                            radius) && hasLineOfSight(victim)) {
                        boolean damaged = victim.hurtServer(serverLevel,
                                damageSources().mobAttack(this),
                                getHealth() < getMaxHealth() / 2.0F ? 10.0F : 7.0F);
                        // Burning and slowness apply only when the hit was not cancelled.
                        if (damaged && aspect() == KeeperAspect.EMBER)
                            victim.igniteForSeconds(2.0F);
                        if (damaged && aspect() == KeeperAspect.TIDE)
                            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0));
                    }
                }
                serverLevel.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.5, getZ(), 24, 0.6, 0.8,
                        0.6, 0.2D);
                exposed = 30;
                // Below half health the next pulse comes sooner: 65 instead of 110 cooldown ticks.
                cooldown = getHealth() < getMaxHealth() / 2.0F ? 65 : 110;
            }
        } else if (--cooldown <= 0 && distanceToSqr(target) < 100.0D) {
            // EMBER winds up 10 ticks longer but aims at where the target stood; the other aspects
            // centre the strike on the boss itself.
            windup = aspect() == KeeperAspect.EMBER ? 50 : 40;
            warnedRadius = strikeRadius();
            strikeX = aspect() == KeeperAspect.EMBER ? target.getX() : getX();
            strikeY = aspect() == KeeperAspect.EMBER ? target.getY() : getY();
            strikeZ = aspect() == KeeperAspect.EMBER ? target.getZ() : getZ();
            serverLevel.playSound(null, blockPosition(),
                    net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_RESONATE,
                    net.minecraft.sounds.SoundSource.HOSTILE, 2.0F, 0.5F);
        }
        entityData.set(CHARGE, windup);
    }

    /**
     * Radius for the next strike, larger below half health; STONE goes from 3.5 to 5 blocks.
     */
    private double strikeRadius() {
        boolean angry = getHealth() < getMaxHealth() / 2.0F;
        return switch (aspect()) {
            case STONE -> angry ? 5.0D : 3.5D;
            case EMBER -> angry ? 3.5D : 2.5D;
            case TIDE -> angry ? 6.5D : 5.0D;
        };
    }

    private void telegraph(ServerLevel serverLevel, double radius) {
        var particle = switch (aspect()) {
            case STONE -> ParticleTypes.ENCHANT;
            case EMBER -> ParticleTypes.FLAME;
            case TIDE -> ParticleTypes.SPLASH;
        };
        if (aspect() == KeeperAspect.TIDE) {
            // Tide marks two crossing pairs of lanes instead of a ring.
            for (double x = -radius; x <= radius; x += 0.65D) {
                for (double side : new double[] { -1.1D, 1.1D }) {
                    serverLevel.sendParticles(particle, strikeX + x, strikeY + 0.15, strikeZ + side,
                            1, 0, 0, 0, 0);
                    serverLevel.sendParticles(particle, strikeX + side, strikeY + 0.15, strikeZ + x,
                            1, 0, 0, 0, 0);
                }
            }
            return;
        }
        // 32 points spaced π/16 apart make one full circle at the strike radius.
        for (int index = 0; index < 32; index++) {
            double angle = index * Math.PI / 16.0D;
            serverLevel.sendParticles(particle, strikeX + Math.cos(angle) * radius, strikeY + 0.15,
                    strikeZ + Math.sin(angle) * radius, 1, 0, 0.05, 0, 0);
        }
    }

    private void resetRecovery() {
        idle = 0;
        recoveryTicks = 0;
    }

    /**
     * Reached only from the boss's no-target branch; any living, non-spectating player in range
     * resets the idle count and skips healing.
     */
    private void recoverAfterAbandonment(ServerLevel serverLevel) {
        for (var player : serverLevel.players()) {
            if (player.isAlive() && !player.isSpectator() && ((home != null
                    && player.distanceToSqr(home.getX() + 0.5, home.getY(), home.getZ() + 0.5)
                    <= ENCOUNTER_RADIUS_SQUARED) || player.distanceToSqr(this) <= ENCOUNTER_RADIUS_SQUARED)) {
                resetRecovery();
                return;
            }
        }
        // Counts up to RECOVERY_DELAY first; healing starts only on later calls.
        if (idle < RECOVERY_DELAY) {
            idle++;
            return;
        }
        // Once idle long enough, heal one point every RECOVERY_INTERVAL ticks.
        if (++recoveryTicks >= RECOVERY_INTERVAL) {
            heal(1.0F);
            recoveryTicks = 0;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Windup and exposure are not saved; loading clears both, so a reload never resumes
        // mid-strike.
        out.putString("Dungeon", dungeon);
        if (home != null)
            out.putLong("Home", home.asLong());
        out.putInt("PulseCooldown", cooldown);
        out.putInt("KeeperAspect", aspect().ordinal());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        dungeon = in.getStringOr("Dungeon", "");
        home = in.getLong("Home").map(BlockPos::of).orElse(null);
        // Floored at 60, so a saved cooldown of 5 loads as 60 and a reload never triggers an
        // immediate pulse.
        cooldown = Math.max(60, in.getIntOr("PulseCooldown", 80));
        windup = 0;
        exposed = 0;
        setAspect(KeeperAspect.fromId(in.getIntOr("KeeperAspect", 0)));
        resetRecovery();
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (boss)
            bar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bar.removePlayer(player);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Clears the bar for every viewer so it does not linger after death.
        bar.removeAllPlayers();
        if (boss && !dungeon.isEmpty() && level() instanceof ServerLevel serverLevel) {
            var progress = DungeonProgress.get(serverLevel);
            var old = progress.entry(dungeon);
            // Rewrites the entry with its second and third fields set to true, copying step,
            // reward, boss and aspect from the old entry.
            progress.put(dungeon, new DungeonProgress.Entry(old.step(), true, true, old.reward(), old.boss(), old.aspect()));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only damage with a living source entity is scaled; environmental damage passes through
        // unchanged.
        if (!boss && source.getEntity() instanceof LivingEntity attacker) {
            boolean usesPickaxe = attacker.getMainHandItem().is(ItemTags.PICKAXES);
            // Unit vector from the sentinel towards the attacker; a dot product with its facing
            // above 0.5 means the attacker is within about 60° of the front.
            Vec3 direction = attacker.position().subtract(position()).normalize();
            // A pickaxe takes priority over the frontal check, so a frontal pickaxe hit of 10
            // becomes 14, while other frontal hits of 10 drop to 4.
            if (usesPickaxe)
                amount *= 1.4F;
            else if (getLookAngle().dot(direction) > 0.5D)
                amount *= 0.4F;
        }
        // Boss multipliers stack: an exposed STONE keeper hit by a pickaxe takes 10 × 1.5 × 1.25 =
        // 18.75.
        if (boss && source.getEntity() instanceof LivingEntity attacker) {
            if (exposed > 0)
                amount *= 1.5F;
            if (aspect() == KeeperAspect.STONE && attacker.getMainHandItem().is(ItemTags.PICKAXES))
                amount *= 1.25F;
            if (aspect() == KeeperAspect.EMBER && isInWater())
                amount *= 1.25F;
        }
        boolean result = super.hurtServer(level, source, amount);
        // A hit that lands restarts the idle timer, so the boss cannot heal mid-fight.
        if (result && boss)
            resetRecovery();
        return result;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) {
        return net.minecraft.sounds.SoundEvents.STONE_BREAK;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getDeathSound() {
        return net.minecraft.sounds.SoundEvents.IRON_GOLEM_DEATH;
    }

    @Override
    protected net.minecraft.sounds.SoundEvent getAmbientSound() {
        return net.minecraft.sounds.SoundEvents.STONE_STEP;
    }
}
