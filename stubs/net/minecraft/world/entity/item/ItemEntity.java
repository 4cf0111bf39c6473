// Stand-in for Minecraft 26.3 (not the real code): a dropped item stack that falls, floats in water and is picked up by players.
package net.minecraft.world.entity.item;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
        setYRot(random.nextFloat() * 360.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { this.item = stack; }

    @Override
    public Component getName() { return hasCustomName() ? super.getName() : item.getHoverName(); }

    public int getAge() { return age; }

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public void setNoPickUpDelay() { pickupDelay = 0; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public double getGravity() { return 0.04; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        Vec3 dm = getDeltaMovement();
        if (isInWater() && getFluidHeight() > 0.1) {
            setDeltaMovement(dm.x * 0.99, dm.y + (dm.y < 0.06 ? 5.0E-4 : 0.0), dm.z * 0.99);
        } else if (isInLava()) {
            setDeltaMovement(dm.x * 0.95, dm.y + (dm.y < 0.06 ? 5.0E-4 : 0.0), dm.z * 0.95);
        } else {
            applyGravity();
        }
        if (!onGround() || getDeltaMovement().horizontalDistanceSqr() > 1.0E-5 || (tickCount + getId()) % 4 == 0) {
            move(MoverType.SELF, getDeltaMovement());
            float friction = 0.98F;
            if (onGround()) {
                friction = level().getBlockState(getOnPos()).getBlock().getFriction() * 0.98F;
            }
            Vec3 m = getDeltaMovement().multiply(friction, 0.98, friction);
            if (onGround() && m.y < 0.0) m = new Vec3(m.x, m.y * -0.5, m.z);
            setDeltaMovement(m);
        }
        // The game also merges this stack with nearby matching item entities every few ticks, but
        // this stub never merges stacks.
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= LIFETIME) discard();
    }

    /** A player touching the item takes as much as fits into its inventory once the pickup delay is over. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0 || isRemoved()) return;
        // Unlike the game, any player may take the item here, with no owner check, no pickup
        // animation and no statistics.
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return false;
        // Unlike the game, no damage source is refused here, so items that resist fire or
        // explosions in the game still lose health in this stub.
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", age);
        out.putInt("PickupDelay", pickupDelay);
        out.putInt("Health", health);
        if (!item.isEmpty()) {
            ItemStack.OPTIONAL_CODEC.encodeStart(JsonOps.INSTANCE, item).result()
                    .ifPresent(json -> out.putString("Item", json.getAsString()));
            out.putInt("Count", item.getCount());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        age = in.getIntOr("Age", 0);
        pickupDelay = in.getIntOr("PickupDelay", 0);
        health = in.getIntOr("Health", 5);
        item = in.getString("Item")
                .flatMap(s -> ItemStack.OPTIONAL_CODEC.parse(JsonOps.INSTANCE, new JsonPrimitive(s)).result())
                .map(s -> s.copyWithCount(Math.max(1, in.getIntOr("Count", s.getCount()))))
                .orElse(ItemStack.EMPTY);
    }
}
