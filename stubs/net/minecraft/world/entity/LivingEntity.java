// Stand-in for Minecraft 26.3 (not the real code): an entity with health, attributes, effects, equipment and walking physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final int MAX_AIR = 300;

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private int airSupply = MAX_AIR;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    private float lastHurt;
    public float xxa;
    public float yya;
    public float zza;
    protected boolean jumping;
    private int noJumpDelay;
    private float speed;
    private float yHeadRot;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        if (supplier == null) throw new IllegalStateException("No default attributes for entity type " + EntityType.getKey(type));
        this.attributes = new AttributeMap(supplier);
        this.health = (float) attributes.getValue(Attributes.MAX_HEALTH);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.GRAVITY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    // ---- attributes ----

    public AttributeMap getAttributes() { return attributes; }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }

    /** Attribute value with the main-hand item's modifiers; movement speed also follows the Speed and Slowness effects. */
    public double getAttributeValue(Attribute attribute) {
        // Held-item modifiers and Speed or Slowness are folded in on every read here; in Minecraft
        // this method only reads the attribute map, and equipment and effects act by adding
        // modifiers to that map.
        double value = attributes.getValue(attribute);
        var held = getMainHandItem().get(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS);
        if (held != null) value = attribute.sanitizeValue(held.compute(attribute, value));
        if (attribute == Attributes.MOVEMENT_SPEED) {
            MobEffectInstance fast = getEffect(MobEffects.SPEED);
            MobEffectInstance slow = getEffect(MobEffects.SLOWNESS);
            double factor = 1.0;
            if (fast != null) factor += 0.2 * (fast.getAmplifier() + 1);
            if (slow != null) factor -= 0.15 * (slow.getAmplifier() + 1);
            value *= Math.max(0.0, factor);
        }
        return value;
    }

    @Override
    public float maxUpStep() {
        return attributes.hasAttribute(Attributes.STEP_HEIGHT) ? (float) attributes.getValue(Attributes.STEP_HEIGHT) : 0.6F;
    }

    @Override
    public double getGravity() {
        if (isNoGravity()) return 0.0;
        double g = attributes.hasAttribute(Attributes.GRAVITY) ? attributes.getValue(Attributes.GRAVITY) : 0.08;
        if (getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) g = Math.min(g, 0.01);
        return g;
    }

    // ---- health ----

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        float h = getHealth();
        if (h > 0.0F) setHealth(h + amount);
    }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive(); }

    public boolean canAttack(LivingEntity target) {
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        return target.canBeSeenAsEnemy();
    }

    /**
     * Damage on the server. Within the 10 ticks after a hit only the part above the last hit
     * lands; armour, Resistance and Fire Resistance reduce it; at 0 health the entity dies.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved() || isDeadOrDying()) return false;
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (amount <= 0.0F) return false;
        boolean fresh = true;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        // Unlike Minecraft, this damage path has no shield blocking, no totem of undying, no
        // absorption hearts and no enchantment protection.
        float dealt = applyDamageReductions(source, amount);
        setHealth(getHealth() - dealt);
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        if (fresh && source.getDirectEntity() != null && !source.is(DamageTypes.FALL)) {
            Entity from = source.getDirectEntity();
            knockback(0.4, from.getX() - getX(), from.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            playSound(getDeathSound(), 1.0F, 1.0F);
            die(source);
        } else if (fresh) {
            playSound(getHurtSound(source), 1.0F, 1.0F);
        }
        return true;
    }

    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA);
    }

    private static boolean bypassesArmor(DamageSource source) {
        // A fixed list of damage types here, where Minecraft checks the bypasses-armor damage-type
        // tag.
        return source.is(DamageTypes.FALL) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.DROWN)
                || source.is(DamageTypes.MAGIC) || source.is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    protected float applyDamageReductions(DamageSource source, float amount) {
        if (!bypassesArmor(source)) {
            float armor = (float) getAttributeValue(Attributes.ARMOR);
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            float effective = Mth.clamp(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
            amount *= 1.0F - effective / 25.0F;
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        }
        return Math.max(0.0F, amount);
    }

    public void knockback(double strength, double dx, double dz) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-5) return;
        Vec3 dm = getDeltaMovement();
        Vec3 push = new Vec3(dx / len, 0.0, dz / len).scale(strength);
        setDeltaMovement(dm.x / 2.0 - push.x, onGround() ? Math.min(0.4, dm.y / 2.0 + strength) : dm.y, dm.z / 2.0 - push.z);
    }

    /** Death: marks the entity dead and drops its loot; the body is removed 20 ticks later. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Only equipment is dropped here; Minecraft also drops the loot-table loot and experience
        // on death.
        dropEquipment(level);
    }

    protected void dropEquipment(ServerLevel level) {
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + 0.5, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel server) hurtServer(server, damageSources().fellOutOfWorld(), 4.0F);
        else discard();
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // The fall threshold is a fixed 3 blocks here, ignoring the safe fall distance attribute
        // and Jump Boost, both of which lower fall damage in Minecraft.
        int damage = Mth.ceil((fallDistance - 3.0) * multiplier);
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    protected SoundEvent getDeathSound() { return null; }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /**
     * The source argument is ignored, and nothing checks whether the entity can be affected by the
     * effect, a check Minecraft makes before adding it.
     */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.get(instance.getEffect());
        if (old == null) {
            activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
            return true;
        }
        return old.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return List.copyOf(activeEffects.values()); }

    /** Counts effects down and applies the ones that act every few ticks (Regeneration, Poison). */
    protected void tickEffects() {
        // Only Regeneration and Poison act while ticking here; effects such as Wither or Hunger
        // just count down, unlike Minecraft, where each effect applies its own tick.
        for (MobEffectInstance e : new ArrayList<>(activeEffects.values())) {
            if (level() instanceof ServerLevel server) {
                int amp = e.getAmplifier();
                if (e.is(MobEffects.REGENERATION)) {
                    int interval = 50 >> amp;
                    if (interval <= 0 || e.getDuration() % interval == 0) heal(1.0F);
                } else if (e.is(MobEffects.POISON)) {
                    int interval = 25 >> amp;
                    if ((interval <= 0 || e.getDuration() % interval == 0) && getHealth() > 1.0F) hurtServer(server, damageSources().magic(), 1.0F);
                }
            }
            if (!e.tick()) activeEffects.remove(e.getEffect());
        }
    }

    public boolean canBreatheUnderwater() { return false; }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** The slot an item goes to when equipped; hand items go to the main hand. */
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) { return EquipmentSlot.MAINHAND; }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    // ---- looking ----

    @Override
    public float getYHeadRot() { return yHeadRot; }

    @Override
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    @Override
    public float getViewYRot(float partialTick) { return yHeadRot; }

    /** True when no block collision shape lies between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (from.distanceToSqr(to) > 128.0 * 128.0) return false;
        BlockHitResult hit = clipBlocks(level(), from, to, true, false);
        return hit.getType() == HitResult.Type.MISS;
    }

    /** Gliding with elytra: set by Player.startFallFlying, ended by stopFallFlying or on touching the ground or water. */
    protected boolean fallFlying;

    public boolean isFallFlying() {
        if (fallFlying && (onGround() || isInWater())) fallFlying = false;
        return fallFlying;
    }

    // ---- size ----

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose); }

    protected EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }

    @Override
    public Pose getPose() { return dead ? Pose.DYING : Pose.STANDING; }

    // ---- movement ----

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public void setZza(float zza) { this.zza = zza; }

    protected float getJumpPower() { return 0.42F; }

    public void jumpFromGround() {
        Vec3 dm = getDeltaMovement();
        setDeltaMovement(dm.x, Math.max(getJumpPower(), dm.y), dm.z);
        if (isSprinting()) {
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            addDeltaMovement(new Vec3(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
        }
    }

    /** Adds the input (strafe, up, forward) turned by the body yaw, scaled to the given speed. */
    public void moveRelative(float amount, Vec3 input) {
        double len2 = input.lengthSqr();
        if (len2 < 1.0E-7) return;
        Vec3 v = (len2 > 1.0 ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD);
        float cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
        addDeltaMovement(new Vec3(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    /** One step of walking, swimming or falling physics for the given input. */
    public void travel(Vec3 input) {
        // Water is the only fluid handled; lava moves the entity as air does here, and there are
        // no elytra gliding physics, both of which Minecraft's travel covers.
        if (isInWater()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            Vec3 dm = getDeltaMovement().multiply(0.8, 0.8, 0.8);
            if (!isNoGravity()) dm = dm.add(0.0, -getGravity() / 16.0, 0.0);
            if (horizontalCollision && dm.y < 0.3) dm = new Vec3(dm.x, 0.3, dm.z);
            setDeltaMovement(dm);
            return;
        }
        BlockPos below = BlockPos.containing(getX(), getBoundingBox().minY - 0.5, getZ());
        float friction = onGround() ? level().getBlockState(below).getBlock().getFriction() : 1.0F;
        float slip = friction * 0.91F;
        float accel = onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        moveRelative(accel, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 dm = getDeltaMovement();
        double y = dm.y;
        MobEffectInstance levitation = getEffect(MobEffects.LEVITATION);
        if (levitation != null) {
            y += (0.05 * (levitation.getAmplifier() + 1) - y) * 0.2;
        } else if (!isNoGravity()) {
            y -= getGravity();
        }
        setDeltaMovement(dm.x * slip, y * 0.98, dm.z * slip);
    }

    /** Server-side AI; Mob runs its goals, navigation and controls here. */
    protected void serverAiStep() {
    }

    /** Runs the AI, then jumping and travel with the current input where this side moves the entity. */
    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            jumping = false;
            xxa = 0.0F;
            zza = 0.0F;
        } else if (level() instanceof ServerLevel) {
            serverAiStep();
        }
        if (!simulatesMovement()) return;
        if (jumping) {
            if (isInWater()) {
                addDeltaMovement(new Vec3(0.0, 0.04, 0.0));
            } else if (onGround() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        Vec3 dm = getDeltaMovement();
        setDeltaMovement(Math.abs(dm.x) < 0.003 ? 0.0 : dm.x, Math.abs(dm.y) < 0.003 ? 0.0 : dm.y, Math.abs(dm.z) < 0.003 ? 0.0 : dm.z);
        travel(new Vec3(xxa, yya, zza));
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel) checkDespawn();
        if (isRemoved()) return;
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        tickEffects();
        updateUsingItem();
        tickAir();
        if (!isPassenger()) aiStep();
        if (isDeadOrDying()) tickDeath();
    }

    // ---- continuous item use (held right click, e.g. brushing) ----
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;

    /** Starts using the hand's stack for its use duration; each tick then calls ItemStack.onUseTick. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    /** Letting go of the use key: the item acts on how long it was used (a bow shoots), then the use ends. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** One tick of item use; stops when the hand no longer holds the stack or the duration ran out. */
    private void updateUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedHand) != useItem || useItemRemaining <= 0) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0) stopUsingItem();
    }

    private void tickAir() {
        if (!(level() instanceof ServerLevel server) || !isAlive()) return;
        if (isUnderWater() && !canBreatheUnderwater() && !hasEffect(MobEffects.WATER_BREATHING)) {
            airSupply--;
            if (airSupply <= -20) {
                airSupply = 0;
                hurtServer(server, damageSources().drown(), 2.0F);
            }
        } else if (airSupply < MAX_AIR) {
            airSupply = Math.min(MAX_AIR, airSupply + 4);
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    // ---- riding ----

    @Override
    public void stopRiding() {
        Entity old = getVehicle();
        super.stopRiding();
        if (old != null && old != getVehicle() && !isRemoved()) {
            Vec3 at = old.getDismountLocationForPassenger(this);
            setPos(at.x, at.y, at.z);
        }
    }

    // ---- saving ----

    @Override
    public void saveWithoutId(ValueOutput out) {
        // Active effects, attributes and equipment are neither saved nor loaded here, whereas
        // Minecraft entities store all three.
        super.saveWithoutId(out);
        out.putFloat("Health", health);
        out.putInt("Air", airSupply);
        out.putInt("HurtTime", hurtTime);
        out.putInt("DeathTime", deathTime);
    }

    @Override
    public void load(ValueInput in) {
        super.load(in);
        health = in.getFloatOr("Health", getMaxHealth());
        airSupply = in.getIntOr("Air", MAX_AIR);
        hurtTime = in.getIntOr("HurtTime", 0);
        deathTime = in.getIntOr("DeathTime", 0);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
    }
}
