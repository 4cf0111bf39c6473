// Stand-in for Minecraft 26.3 (not the real code): a player: inventory, abilities, item cooldowns, reach, item pickup.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Player base whose equipment lives in its Inventory, with abilities, cooldowns and menus as plain
 * fields and simplified combat and reach rules.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final java.util.Set<net.minecraft.world.entity.Entity> trackedEntities = new java.util.LinkedHashSet<>();

    protected Player(Level level, UUID uuid, String name) {
        super(EntityTypes.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, level == null || !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Starts gliding (elytra). */
    public void startFallFlying() { fallFlying = true; }

    public void stopFallFlying() { fallFlying = false; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    /**
     * The game reads creative and spectator from the game mode; here creative follows instabuild
     * and spectator is always false.
     */
    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isSpectator() { return false; }

    /** Action-bar line; shown only by server players. */
    public void sendOverlayMessage(Component message) {
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    /** A player's head turns with its view, so the head yaw is the view yaw. */
    @Override
    public float getYHeadRot() { return getYRot(); }

    @Override
    public float getViewYRot(float partialTick) { return getYRot(); }

    // ---- hands and equipment live in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getEquipped(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setEquipped(slot, stack); }

    /** Throws the stack from the eyes: forward, or in a random direction when throwRandomly. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel server)) return null;
        ItemEntity item = new ItemEntity(server, getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2.0);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        }
        server.addFreshEntity(item);
        return item;
    }

    // ---- reach and permissions ----

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) + (isCreative() ? 0.5 : 0.0);
    }

    /** The block is within reach (plus the buffer) of the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double reach = blockInteractionRange() + buffer;
        return new AABB(pos).distanceToSqr(getEyePosition()) < reach * reach;
    }

    public boolean mayBuild() { return abilities.mayBuild; }

    /** Spectators may not act on blocks; adventure players only where they may build. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        if (!gameType.isBlockPlacingRestricted()) return false;
        if (gameType == GameType.SPECTATOR) return true;
        // The game also lets an adventure player act when the main-hand item lists the block as
        // breakable; here only mayBuild decides.
        return !mayBuild();
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    // ---- damage ----

    /**
     * A melee hit with the main-hand item: the attack damage attribute (with the item's modifiers) goes to
     * the target's hurtServer; a hit that landed wears the weapon. Returns whether it landed.
     */
    public boolean attack(net.minecraft.world.entity.Entity target) {
        // The game scales damage by attack cooldown and adds crits, sweeps, knockback and
        // enchantment bonuses; here the bare attribute value lands.
        swing(net.minecraft.world.InteractionHand.MAIN_HAND);
        if (target == this || !(level() instanceof ServerLevel server)) return false;
        ItemStack weapon = getMainHandItem();
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurtServer(server, damageSources().playerAttack(this), damage);
        if (hurt && target instanceof LivingEntity living) weapon.postHurtEnemy(living, this);
        return hurt;
    }

    public double entityInteractionRange() {
        return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) + (isCreative() ? 2.0 : 0.0);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The game lets every damage type tagged to bypass invulnerability through, such as the
        // kill command's; here only falling out of the world does.
        if (abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }

    @Override
    protected void dropEquipment(ServerLevel level) {
        // The game keeps the inventory when the keepInventory rule is on, but this stub always
        // drops it.
        inventory.dropAll();
    }

    /** A dead player stays until the host respawns it. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    // ---- ticking ----

    /** Entities this player tracks now (kept by Entity.updateTracking). */
    public java.util.Set<net.minecraft.world.entity.Entity> trackedEntities() { return trackedEntities; }

    /** A sneaking passenger gets off its vehicle first. */
    @Override
    public void tick() {
        if (level() instanceof ServerLevel && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
        }
        super.tick();
        if (this instanceof net.minecraft.server.level.ServerPlayer self) {
            for (net.minecraft.world.entity.Entity e : java.util.List.copyOf(trackedEntities)) e.updateTracking(self);
        }
        cooldowns.tick();
        // The game closes the menu before it falls back to the inventory menu; here the menu is
        // swapped without a close.
        if (level() instanceof ServerLevel && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) containerMenu = inventoryMenu;
    }

    @Override
    public void aiStep() {
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
        if (level() instanceof ServerLevel && isAlive() && !isSpectator()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                item.playerTouch(this);
            }
        }
    }

    /** A flying player is not pushed by flowing water. */
    @Override
    public boolean isPushedByFluid() { return !getAbilities().flying; }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            moveRelative(abilities.getFlyingSpeed() * (isSprinting() ? 2.0F : 1.0F), input);
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
            Vec3 dm = getDeltaMovement();
            setDeltaMovement(dm.x * 0.91, dm.y * 0.6, dm.z * 0.91);
            fallDistance = 0.0;
            return;
        }
        super.travel(input);
    }

}
