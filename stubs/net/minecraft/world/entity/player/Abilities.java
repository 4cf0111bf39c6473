// Stand-in for Minecraft 26.3 (not the real code): what a player may do (fly, build instantly, take no damage).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F;
    private float walkingSpeed = 0.1F;

    public float getFlyingSpeed() { return flyingSpeed; }

    public void setFlyingSpeed(float speed) { flyingSpeed = speed; }

    public float getWalkingSpeed() { return walkingSpeed; }

    public void setWalkingSpeed(float speed) { walkingSpeed = speed; }
}
