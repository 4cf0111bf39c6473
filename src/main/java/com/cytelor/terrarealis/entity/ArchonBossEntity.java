/*
 * A 300-health hostile boss whose behaviour is driven by its remaining health fraction. On every
 * AI step, aiStep recomputes that fraction, updates the boss bar's progress and colour, and picks
 * phase 1, 2 or 3. On the server it then fires that phase's special attack once a tick counter
 * reaches the phase's threshold. The counter is shared across phases and is reset only after an
 * attack fires. Players are added to the boss bar as they start seeing the boss and removed when
 * they stop or when it dies, and death drops two items.
 */
package com.cytelor.terrarealis.entity;

import com.cytelor.terrarealis.item.RegistrumRerum;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ArchonBossEntity extends Monster {

    // Barra del boss, colorata in base alla fase
    private final ServerBossEvent bossBar = (ServerBossEvent) new ServerBossEvent(UUID.randomUUID(), Component.translatable("entity.terra_realis.archon"), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10).setDarkenScreen(false);
    /**
     * Counts server ticks since the last special attack; it keeps rising while there is no target,
     * so an attack fires on the first tick a live target appears if the threshold has already
     * passed.
     */
    private int ticksSinceAttack = 0;
    /**
     * Derived from health on every aiStep, so it is never stored or loaded.
     */
    private int phase = 1;

    public ArchonBossEntity(EntityType<? extends ArchonBossEntity> type, Level world) { super(type, world); }

    /**
     * Base stats for this type, registered as its default attributes by
     * RegistrumEntitatum.constitue.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 18.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ARMOR, 16.0)
                .add(Attributes.ARMOR_TOUGHNESS, 8.0)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals conflict, so floating outranks melee, which outranks
        // wandering and looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Speed multiplier 1.25 while chasing; false means the goal does not keep pursuing a
        // target it cannot see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.25, false));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // Retaliating against whatever hurt it takes precedence over picking the nearest player.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Both health values come from the entity itself; max health is 300 unless attributes are
        // changed.
        float hpFraction = this.getHealth() / this.getMaxHealth();

        // Transizioni tra le Fasi cromatiche
        this.bossBar.setProgress(hpFraction);
        // Comparisons are strict. For example, 200/300 ≈ 0.667 gives phase 1, 195/300 = 0.65 gives
        // phase 2, and 90/300 = 0.3 gives phase 3.
        if (hpFraction > 0.66f) {
            this.phase = 1;
            this.bossBar.setColor(BossEvent.BossBarColor.YELLOW);
        } else if (hpFraction > 0.33f) {
            this.phase = 2;
            this.bossBar.setColor(BossEvent.BossBarColor.PURPLE);
        } else {
            this.phase = 3;
            this.bossBar.setColor(BossEvent.BossBarColor.RED);
        }

        // Everything below is server-only; the bar and phase updates above run on both sides.
        if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverLevel) {
            this.ticksSinceAttack++;
            LivingEntity target = this.getTarget();

            // Because the counter is shared, a phase change can trigger at once: entering phase 3
            // with the counter at 50 fires immediately, since 50 ≥ 45.
            if (target != null && target.isAlive()) {
                // Fase 1: teletrasporto accanto al bersaglio
                if (phase == 1 && ticksSinceAttack >= 70) {
                    eseguiTeletrasportoVerso(target, serverLevel);
                    this.ticksSinceAttack = 0;
                }
                // Fase 2: Evoca onde d'urto devastanti e applica inversioni gravitazionali
                else if (phase == 2 && ticksSinceAttack >= 60) {
                    // Levitation for 50 ticks at amplifier 1, which is level II.
                    target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 50, 1));
                    serverLevel.sendParticles(ParticleTypes.SONIC_BOOM, target.getX(), target.getY() + 1.0, target.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
                    serverLevel.playSound(null, target.blockPosition(), SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.0f, 1.8f);
                    // The blast deals a fixed 12 damage, separate from the melee attack damage of
                    // 18.
                    target.hurtServer(serverLevel, this.damageSources().mobAttack(this), 12.0f);
                    this.ticksSinceAttack = 0;
                }
                // Fase 3: tempesta di luce ad area
                else if (phase == 3 && ticksSinceAttack >= 45) {
                    // Attack intervals shorten as health drops: 70, then 60, then 45 ticks.
                    eseguiTempestaDiLuce(serverLevel);
                    this.ticksSinceAttack = 0;
                }
            }

            // Aura luminosa
            serverLevel.sendParticles(ParticleTypes.GLOW, this.getX(), this.getY() + 1.8, this.getZ(), 3, 0.4, 0.6, 0.4, 0.02);
        }
    }

    /**
     * Picks a uniformly random angle and lands the boss 3.5 blocks horizontally from the target at
     * the target's Y. For example, an angle of 0 places it 3.5 blocks along +X.
     */
    private void eseguiTeletrasportoVerso(LivingEntity target, ServerLevel serverLevel) {
        double angle = this.random.nextDouble() * Math.PI * 2;
        double dist = 3.5;
        double nx = target.getX() + Math.cos(angle) * dist;
        double nz = target.getZ() + Math.sin(angle) * dist;
        double ny = target.getY();

        // The portal particles are emitted before the move so they mark the old position; the end
        // rod particles mark the new one.
        serverLevel.sendParticles(ParticleTypes.PORTAL, this.getX(), this.getY() + 1.0, this.getZ(), 20, 0.5, 0.8, 0.5, 0.1);
        this.teleportTo(nx, ny, nz);
        serverLevel.sendParticles(ParticleTypes.END_ROD, nx, ny + 1.0, nz, 20, 0.2, 0.5, 0.2, 0.1);
        // blockPosition is read after teleportTo, so the sound plays at the arrival point.
        serverLevel.playSound(null, this.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.5f, 1.2f);
    }

    /**
     * Fires five strikes. Each strike's particle column lands at a random offset within ±8 blocks
     * on X and Z, about 10 blocks above the boss.
     */
    private void eseguiTempestaDiLuce(ServerLevel serverLevel) {
        for (int i = 0; i < 5; i++) {
            double ox = (this.random.nextDouble() - 0.5) * 16.0;
            double oz = (this.random.nextDouble() - 0.5) * 16.0;
            double bx = this.getX() + ox;
            double bz = this.getZ() + oz;
            double by = this.getY();

            serverLevel.sendParticles(ParticleTypes.END_ROD, bx, by + 10.0, bz, 15, 0.2, 3.0, 0.2, 0.2);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 1.2f, 1.5f);

            // The damage area ignores the random offset: it is always the boss's bounding box
            // grown by 10. Every eligible entity in range is therefore hit by each of the five
            // strikes, subject to the game's own damage cooldown.
            for (LivingEntity victim : serverLevel.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(10.0))) {
                // Excludes the boss itself and the other two entity types from the same registry.
                if (victim != this && !(victim instanceof SeraphEntity) && !(victim instanceof ElysianGuardianEntity)) {
                    victim.hurtServer(serverLevel, this.damageSources().mobAttack(this), 14.0f);
                    victim.igniteForSeconds(5f);
                }
            }
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        // Runs when a player starts tracking this entity, so the boss bar appears only to players
        // within tracking range.
        super.startSeenByPlayer(player);
        this.bossBar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossBar.removePlayer(player);
    }

    @Override
    public void die(DamageSource damageSource) {
        super.die(damageSource);
        // Clears the bar right away, because stopSeenByPlayer may not run for every viewer before
        // removal.
        this.bossBar.removeAllPlayers();

        // Item spawning and effects happen only on the server; the client-side call only clears
        // the bar.
        if (this.level() instanceof ServerLevel serverLevel) {
            // Drop del boss
            ItemStack cor = new ItemStack(RegistrumRerum.COR_ELYSII);
            ItemStack hasta = new ItemStack(RegistrumRerum.HASTA_AURORAE);

            // Both drops spawn half a block above the death position, one stack of each.
            serverLevel.addFreshEntity(new ItemEntity(serverLevel, this.getX(), this.getY() + 0.5, this.getZ(), cor));
            serverLevel.addFreshEntity(new ItemEntity(serverLevel, this.getX(), this.getY() + 0.5, this.getZ(), hasta));

            serverLevel.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, this.getX(), this.getY() + 1.0, this.getZ(), 100, 1.0, 1.5, 1.0, 0.4);
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 2.0f, 1.0f);
        }
    }

    // Immune to fall damage
    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        // Returning false means no fall damage is ever applied, whatever the distance or source.
        return false;
    }
}
