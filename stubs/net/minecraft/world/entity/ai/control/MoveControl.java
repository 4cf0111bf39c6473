// Stand-in for Minecraft 26.3 (not the real code): steers a mob toward a wanted position each tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * This stub has no strafe operation. In MOVE_TO, it jumps only on height difference. The library
 * also jumps when the block the mob is in has a collision shape above the mob's feet.
 */
public class MoveControl implements Control {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() { return operation == Operation.MOVE_TO; }

    public double getWantedY() { return wantedY; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }

    public void tick() {
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX();
            double dy = wantedY - mob.getY();
            double dz = wantedZ - mob.getZ();
            double dist2 = dx * dx + dy * dy + dz * dz;
            if (dist2 < 2.5E-7) {
                mob.setZza(0.0F);
                return;
            }
            float yaw = (float) (Mth.RAD_TO_DEG * Math.atan2(dz, dx)) - 90.0F;
            mob.setYRot(rotateTowards(mob.getYRot(), yaw, 90.0F));
            mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            double horizontal2 = dx * dx + dz * dz;
            float width = mob.getBbWidth();
            if (dy > mob.maxUpStep() && horizontal2 < Math.max(1.0F, width * width)) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
            if (mob.onGround() || mob.isInWater()) operation = Operation.WAIT;
        } else {
            mob.setZza(0.0F);
        }
    }

    protected enum Operation {
        WAIT, MOVE_TO, JUMPING
    }
}
