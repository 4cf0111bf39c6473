// Stand-in for Minecraft 26.3 (not the real code): the viewpoint, placed at the camera entity's eyes.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private BlockGetter level;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private float xRot, yRot;
    private boolean initialized;

    /** Moves the camera to the entity's eyes and takes its view angles. */
    public void setup(BlockGetter level, Entity entity, float partialTick) {
        this.level = level;
        this.entity = entity;
        initialized = entity != null;
        if (entity == null) return;
        position = entity.getEyePosition(partialTick);
        blockPosition = BlockPos.containing(position.x, position.y, position.z);
        xRot = entity.getViewXRot(partialTick);
        yRot = entity.getViewYRot(partialTick);
    }

    public Entity entity() { return entity; }
    public boolean isInitialized() { return initialized; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public float xRot() { return xRot; }
    public float yRot() { return yRot; }

    /** The fluid whose surface lies above the camera's eyes, else ATMOSPHERIC (NONE without a level). */
    public FogType getFluidInCamera() {
        if (level == null || !initialized) return FogType.NONE;
        FluidState fluid = level.getFluidState(blockPosition);
        if (!fluid.isEmpty() && position.y < blockPosition.getY() + fluid.getHeight(level, blockPosition)) {
            if (fluid.is(FluidTags.WATER)) return FogType.WATER;
            if (fluid.is(FluidTags.LAVA)) return FogType.LAVA;
        }
        return FogType.ATMOSPHERIC;
    }
}
