// Stand-in for Minecraft 26.3 (not the real code): an arrow in flight until it sticks in a block (then it counts as on ground).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the arrow along straight segments with gravity and drag, hitting the nearest living entity
 * on its path before it sticks in a block.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public void setBaseDamage(double damage) { baseDamage = damage; }

    @Override
    public double getGravity() { return 0.05; }

    @Override
    public void tick() {
        super.tick();
        // The game makes a stuck arrow fall when its block goes away; here it stays put until its
        // life reaches 1200 ticks.
        if (inGround) {
            onGround = true;
            if (!level().isClientSide() && ++life >= 1200) discard();
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        BlockHitResult block = clipBlocks(level(), from, to, true, false);
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        Entity hitEntity = null;
        if (level() instanceof ServerLevel) {
            AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
            double best = Double.MAX_VALUE;
            for (Entity e : level().getEntities(this, sweep, e -> e instanceof LivingEntity && e != getOwner() && e.isAlive())) {
                var p = e.getBoundingBox().inflate(0.3).clip(from, to);
                if (p.isPresent() && from.distanceToSqr(p.get()) < best) {
                    best = from.distanceToSqr(p.get());
                    hitEntity = e;
                }
            }
        }
        if (hitEntity != null && level() instanceof ServerLevel server) {
            int damage = (int) Math.ceil(Math.min(motion.length() * baseDamage, Integer.MAX_VALUE));
            Entity owner = getOwner();
            // The game uses the arrow damage type, while this stub deals mob-attack damage
            // credited to the owner.
            var source = damageSources().source(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK, this, owner == null ? this : owner);
            if (hitEntity.hurtServer(server, source, damage)) {
                discard();
                return;
            }
            setDeltaMovement(motion.scale(-0.1));
            return;
        }
        if (block.getType() != HitResult.Type.MISS) {
            setPos(to.x, to.y, to.z);
            setDeltaMovement(Vec3.ZERO);
            inGround = true;
            onGround = true;
            return;
        }
        setPos(to.x, to.y, to.z);
        float drag = isInWater() ? 0.6F : 0.99F;
        Vec3 next = motion.scale(drag);
        if (!isNoGravity()) next = next.add(0.0, -getGravity(), 0.0);
        setDeltaMovement(next);
        onGround = false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putBoolean("inGround", inGround);
        out.putDouble("damage", baseDamage);
        out.putInt("life", life);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        inGround = in.getBooleanOr("inGround", false);
        baseDamage = in.getDoubleOr("damage", 2.0);
        life = in.getIntOr("life", 0);
    }
}
