// Stand-in for Minecraft 26.3 (not the real code): a boat: floats on water, carries up to two, steered by its first player passenger.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Boat with its own float-and-drift physics; unlike the game's boat, its tick reads no rider
 * input, so passengers cannot paddle or steer it.
 */
public abstract class AbstractBoat extends Entity {
    private float damage;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public LivingEntity getControllingPassenger() {
        return getFirstPassenger() instanceof Player p ? p : null;
    }

    /**
     * The game caps riders by boat kind and refuses them while the boat is underwater; here two
     * may always board.
     */
    @Override
    protected boolean canAddPassenger(Entity passenger) { return getPassengers().size() < 2; }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height() / 3.0F * scale, 0.0);
    }

    @Override
    public double getGravity() { return 0.04; }

    /** Height of the water surface in the boat's column, or NaN when there is no water under it. */
    private double waterSurface() {
        BlockPos base = BlockPos.containing(getX(), getBoundingBox().minY - 0.5, getZ());
        double top = Double.NaN;
        for (int dy = 0; dy <= 1; dy++) {
            BlockPos at = base.above(dy);
            FluidState fluid = level().getFluidState(at);
            if (fluid.is(FluidTags.WATER)) top = at.getY() + fluid.getHeight(level(), at);
        }
        return top;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 dm = getDeltaMovement();
        double surface = waterSurface();
        double y = dm.y;
        if (!Double.isNaN(surface) && surface >= getBoundingBox().minY - 0.5) {
            double depth = surface - getBoundingBox().minY;
            y = depth > 0.0 ? (y + 0.06) * 0.75 : y - getGravity();
            if (depth > 0.0 && depth < 0.1 && y > 0.0) y = Math.min(y, depth);
            setDeltaMovement(dm.x * 0.9, y, dm.z * 0.9);
        } else {
            float friction = onGround() ? level().getBlockState(getOnPos()).getBlock().getFriction() * 0.9F : 0.9F;
            if (!isNoGravity()) y -= getGravity();
            setDeltaMovement(dm.x * friction, y, dm.z * friction);
        }
        move(MoverType.SELF, getDeltaMovement());
        for (Entity p : getPassengers()) positionRider(p);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return false;
        // Damage never decays here, unlike the game's per-tick decrease, and a destroyed boat is
        // removed without dropping its item.
        damage += amount * 10.0F;
        boolean creative = source.getEntity() instanceof Player p && p.getAbilities().instabuild;
        if (creative || damage > 40.0F) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
    }
}
