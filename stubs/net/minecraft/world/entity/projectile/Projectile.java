// Stand-in for Minecraft 26.3 (not the real code): something shot or thrown, remembering who shot it.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** Launches along the direction with the given speed and random spread, facing the flight. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize()
                .add(random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy))
                .scale(velocity);
        setDeltaMovement(dir);
        setYRot((float) (Math.atan2(dir.x, dir.z) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(dir.y, dir.horizontalDistance()) * 180.0 / Math.PI));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
