// Stand-in for Minecraft 26.3 (not the real code): base of every entity: position, motion with block collision, riding, saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPSILON = 1.0E-7;

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean noPhysics;
    public int tickCount;
    public double fallDistance;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int boardingCooldown;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invulnerable;
    private int remainingFireTicks;
    protected boolean wasTouchingWater;
    private double waterHeight;
    private Component customName;
    private final Set<ServerPlayer> seenBy = new java.util.LinkedHashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        refreshDimensions();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput in);

    protected abstract void addAdditionalSaveData(ValueOutput out);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    // ---- identity ----

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Level level() { return level; }

    protected void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level().damageSources(); }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() { return type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    public boolean hasCustomName() { return customName != null; }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { this.customName = name; }

    /** Chat line to this entity; only players show it. */
    public void sendSystemMessage(Component message) {
    }

    public boolean isSpectator() { return false; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // There is no silent check here; Minecraft's skips the sound for a silent entity.
        if (sound != null) level().playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    // ---- position and rotation ----

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public double getEyeY() { return position.y + eyeHeight; }

    public float getEyeHeight() { return eyeHeight; }

    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }

    /**
     * Ignores the partial tick, as getViewYRot and getViewXRot below do; Minecraft's interpolate
     * from the previous tick's position and rotation.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public BlockPos blockPosition() { return blockPosition; }

    public int getBlockX() { return blockPosition.getX(); }

    public int getBlockY() { return blockPosition.getY(); }

    public int getBlockZ() { return blockPosition.getZ(); }

    public BlockPos getOnPos() { return BlockPos.containing(getX(), getY() - 0.2, getZ()); }

    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public final void setPosRaw(double x, double y, double z) {
        if (position.x != x || position.y != y || position.z != z) {
            position = new Vec3(x, y, z);
            blockPosition = BlockPos.containing(x, y, z);
        }
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
    }

    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public float getYHeadRot() { return yRot; }

    public void setYHeadRot(float yHeadRot) {
    }

    public float getViewYRot(float partialTick) { return getYRot(); }

    public float getViewXRot(float partialTick) { return getXRot(); }

    /** Places the entity and sets its rotation without any collision check. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void snapTo(Vec3 pos) { setPos(pos); }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    /** Moves to the point in the same level, dropping any vehicle and carrying passengers along. */
    public void teleportTo(double x, double y, double z) {
        if (!(level() instanceof ServerLevel)) return;
        if (isPassenger()) stopRiding();
        snapTo(x, y, z, getYRot(), getXRot());
        for (Entity p : passengers) positionRider(p);
    }

    /**
     * Teleport that may change level. The relative set makes the listed components offsets of the
     * current ones. Within the same level the entity itself moves; to another level a copy is
     * made there through save and load and this one is removed, as vanilla does for non-players.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        double nx = relatives.contains(Relative.X) ? getX() + x : x;
        double ny = relatives.contains(Relative.Y) ? getY() + y : y;
        double nz = relatives.contains(Relative.Z) ? getZ() + z : z;
        float nyRot = relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot;
        float nxRot = relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot;
        if (target == level()) {
            if (isPassenger()) stopRiding();
            snapTo(nx, ny, nz, nyRot, nxRot);
            for (Entity p : passengers) positionRider(p);
            return true;
        }
        if (isRemoved()) return false;
        Entity copy = type.create(target, EntitySpawnReason.DIMENSION_TRAVEL);
        if (copy == null) return false;
        ejectPassengers();
        stopRiding();
        net.minecraft.world.level.storage.MapValueIO data = new net.minecraft.world.level.storage.MapValueIO();
        saveWithoutId(data);
        copy.load(data);
        copy.snapTo(nx, ny, nz, nyRot, nxRot);
        remove(RemovalReason.CHANGED_DIMENSION);
        return target.addFreshEntity(copy);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }

    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean closerThan(Entity other, double distance) { return distanceToSqr(other) < distance * distance; }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * (float) (Math.PI / 180.0);
        float yaw = -yRot * (float) (Math.PI / 180.0);
        float cosYaw = Mth.cos(yaw), sinYaw = Mth.sin(yaw);
        float cosPitch = Mth.cos(pitch), sinPitch = Mth.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    // ---- size ----

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB bb) { this.bb = bb; }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    /**
     * Always STANDING here, with no synced pose behind it; Minecraft's reads the pose from the
     * entity's synced data.
     */
    public Pose getPose() { return Pose.STANDING; }

    /** Recomputes the size from getDimensions and rebuilds the box around the current feet. */
    public void refreshDimensions() {
        EntityDimensions next = getDimensions(getPose());
        this.dimensions = next;
        this.eyeHeight = next.eyeHeight();
        this.bb = next.makeBoundingBox(getX(), getY(), getZ());
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void addDeltaMovement(Vec3 motion) { setDeltaMovement(deltaMovement.add(motion)); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    /**
     * Always 0 here, so overriding getDefaultGravity alone gives no gravity; Minecraft's returns
     * getDefaultGravity unless no-gravity is set.
     */
    public double getGravity() { return 0.0; }

    protected double getDefaultGravity() { return 0.0; }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0 && !isNoGravity()) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    public float maxUpStep() { return 0.0F; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    /**
     * Moves by the offset, stopped by block collision boxes; stepping up to maxUpStep when walking
     * into a ledge on the ground. Sets onGround and the collision flags and handles falling.
     */
    public void move(MoverType type, Vec3 movement) {
        // The mover type is ignored here, while Minecraft's uses it to limit piston pushes. This
        // stub also applies no stuck or block speed factors and no block step or inside effects.
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            horizontalCollision = verticalCollision = false;
            return;
        }
        Vec3 done = collide(movement);
        if (done.lengthSqr() > EPSILON * EPSILON) setPos(getX() + done.x, getY() + done.y, getZ() + done.z);
        boolean xBlocked = Math.abs(movement.x - done.x) > 1.0E-5;
        boolean zBlocked = Math.abs(movement.z - done.z) > 1.0E-5;
        horizontalCollision = xBlocked || zBlocked;
        verticalCollision = movement.y != done.y;
        updateFall(done.y, verticalCollision && movement.y < 0.0);
        Vec3 dm = getDeltaMovement();
        setDeltaMovement(xBlocked ? 0.0 : dm.x, verticalCollision ? 0.0 : dm.y, zBlocked ? 0.0 : dm.z);
    }

    /** After a vertical move by dy: sets onGround, counts the fall, and on landing deals the fall damage (server side). */
    public void updateFall(double dy, boolean onGround) {
        this.onGround = onGround;
        if (isInWater()) fallDistance = 0.0;
        if (onGround) {
            if (fallDistance > 0.0 && level() instanceof ServerLevel) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0.0;
        } else if (dy < 0.0) {
            fallDistance -= dy;
        }
    }

    /** Whether this side moves the entity; the server does not move a player, its client does. */
    public boolean simulatesMovement() { return true; }

    public boolean isPushedByFluid() { return true; }

    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<AABB> obstacles = blockCollisions(box.expandTowards(movement).inflate(EPSILON));
        Vec3 done = collideBoxes(movement, box, obstacles);
        float step = maxUpStep();
        boolean blockedSideways = Math.abs(movement.x - done.x) > 1.0E-5 || Math.abs(movement.z - done.z) > 1.0E-5;
        boolean grounded = onGround || (movement.y < 0.0 && done.y != movement.y);
        if (step > 0.0F && grounded && blockedSideways) {
            Vec3 up = new Vec3(movement.x, step, movement.z);
            List<AABB> stepObstacles = blockCollisions(box.expandTowards(up).inflate(EPSILON));
            Vec3 rise = collideBoxes(new Vec3(0.0, step, 0.0), box, stepObstacles);
            Vec3 across = collideBoxes(new Vec3(movement.x, 0.0, movement.z), box.move(rise), stepObstacles);
            AABB stepped = box.move(rise).move(across);
            Vec3 down = collideBoxes(new Vec3(0.0, -rise.y + movement.y, 0.0), stepped, blockCollisions(stepped.expandTowards(0.0, -rise.y + movement.y, 0.0).inflate(EPSILON)));
            Vec3 total = new Vec3(across.x, rise.y + down.y, across.z);
            if (total.horizontalDistanceSqr() > done.horizontalDistanceSqr() + EPSILON) return total;
        }
        return done;
    }

    /** Collision boxes (world coordinates) of the loaded blocks meeting the area. */
    protected List<AABB> blockCollisions(AABB area) {
        // Only blocks count here; Minecraft's collision also stops at the world border and at
        // entities that act as solid, such as boats and shulkers.
        List<AABB> out = new ArrayList<>();
        Level level = level();
        int x0 = Mth.floor(area.minX), x1 = Mth.floor(area.maxX);
        int y0 = Mth.floor(area.minY) - 1, y1 = Mth.floor(area.maxY);
        int z0 = Mth.floor(area.minZ), z1 = Mth.floor(area.maxZ);
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    at.set(x, y, z);
                    if (level.isOutsideBuildHeight(at) || !level.hasChunkAt(at)) continue;
                    VoxelShape shape = level.getBlockState(at).getCollisionShape(level, at);
                    if (shape.isEmpty()) continue;
                    for (AABB b : shape.toAabbs()) {
                        AABB moved = b.move(x, y, z);
                        if (moved.intersects(area)) out.add(moved);
                    }
                }
            }
        }
        return out;
    }

    private static Vec3 collideBoxes(Vec3 movement, AABB box, List<AABB> obstacles) {
        double dx = movement.x, dy = movement.y, dz = movement.z;
        if (dy != 0.0) {
            for (AABB o : obstacles) dy = clipY(box, o, dy);
            box = box.move(0.0, dy, 0.0);
        }
        boolean zFirst = Math.abs(dx) < Math.abs(dz);
        if (zFirst && dz != 0.0) {
            for (AABB o : obstacles) dz = clipZ(box, o, dz);
            box = box.move(0.0, 0.0, dz);
        }
        if (dx != 0.0) {
            for (AABB o : obstacles) dx = clipX(box, o, dx);
            box = box.move(dx, 0.0, 0.0);
        }
        if (!zFirst && dz != 0.0) {
            for (AABB o : obstacles) dz = clipZ(box, o, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    private static boolean overlap(double aMin, double aMax, double bMin, double bMax) {
        return aMax - EPSILON > bMin && aMin + EPSILON < bMax;
    }

    private static double clipY(AABB box, AABB o, double dy) {
        if (!overlap(box.minX, box.maxX, o.minX, o.maxX) || !overlap(box.minZ, box.maxZ, o.minZ, o.maxZ)) return dy;
        if (dy > 0.0 && o.minY >= box.maxY - EPSILON) return Math.min(dy, o.minY - box.maxY);
        if (dy < 0.0 && o.maxY <= box.minY + EPSILON) return Math.max(dy, o.maxY - box.minY);
        return dy;
    }

    private static double clipX(AABB box, AABB o, double dx) {
        if (!overlap(box.minY, box.maxY, o.minY, o.maxY) || !overlap(box.minZ, box.maxZ, o.minZ, o.maxZ)) return dx;
        if (dx > 0.0 && o.minX >= box.maxX - EPSILON) return Math.min(dx, o.minX - box.maxX);
        if (dx < 0.0 && o.maxX <= box.minX + EPSILON) return Math.max(dx, o.maxX - box.minX);
        return dx;
    }

    private static double clipZ(AABB box, AABB o, double dz) {
        if (!overlap(box.minX, box.maxX, o.minX, o.maxX) || !overlap(box.minY, box.maxY, o.minY, o.maxY)) return dz;
        if (dz > 0.0 && o.minZ >= box.maxZ - EPSILON) return Math.min(dz, o.minZ - box.maxZ);
        if (dz < 0.0 && o.maxZ <= box.minZ + EPSILON) return Math.max(dz, o.maxZ - box.minZ);
        return dz;
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- fluids ----

    public boolean isInWater() { return wasTouchingWater; }

    public boolean isInLava() {
        return fluidTop(FluidTags.LAVA, null) > 0.0;
    }

    public boolean isUnderWater() {
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        FluidState fluid = level().getFluidState(eye);
        return fluid.is(FluidTags.WATER) && getEyeY() < eye.getY() + fluid.getHeight(level(), eye);
    }

    /** How deep the box is in water, from its bottom up to the water surface. */
    public double getFluidHeight() { return waterHeight; }

    public double getFluidJumpThreshold() { return eyeHeight < 0.4 ? 0.0 : 0.4; }

    /**
     * Depth of the named fluid over the box bottom, read from the exact fluid heights; 0 when out of it.
     * The flow of each cell the box is in is added to flow[0] when flow is given.
     */
    private double fluidTop(net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag, Vec3[] flow) {
        AABB box = getBoundingBox().deflate(0.001);
        int x0 = Mth.floor(box.minX), x1 = Mth.floor(box.maxX);
        int y0 = Mth.floor(box.minY), y1 = Mth.floor(box.maxY);
        int z0 = Mth.floor(box.minZ), z1 = Mth.floor(box.maxZ);
        double depth = 0.0;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    at.set(x, y, z);
                    if (!level().hasChunkAt(at)) continue;
                    FluidState fluid = level().getFluidState(at);
                    if (fluid.isEmpty() || !fluid.is(tag)) continue;
                    double top = y + fluid.getHeight(level(), at);
                    if (top < box.minY) continue;
                    depth = Math.max(depth, top - box.minY);
                    if (flow != null) flow[0] = flow[0].add(fluid.getFlow(level(), at));
                }
            }
        }
        return depth;
    }

    /** Also pushes the entity along the mean flow of the water it is in, 0.014 a tick, before it moves. */
    protected void updateInWaterState() {
        Vec3[] flow = {Vec3.ZERO};
        waterHeight = fluidTop(FluidTags.WATER, flow);
        wasTouchingWater = waterHeight > 0.0;
        if (wasTouchingWater && isPushedByFluid() && simulatesMovement() && flow[0].lengthSqr() > 1.0E-8) {
            addDeltaMovement(flow[0].normalize().scale(0.014));
        }
        if (wasTouchingWater) {
            fallDistance = 0.0;
            clearFire();
        }
    }

    // ---- fire ----

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { this.remainingFireTicks = ticks; }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) { igniteForTicks(Mth.floor(seconds * 20.0F)); }

    public void clearFire() { remainingFireTicks = 0; }

    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    public boolean fireImmune() { return type.fireImmune(); }

    // ---- ticking ----

    /** One game tick. The level calls it for every entity that has no vehicle (see rideTick). */
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        if (vehicle != null && vehicle.isRemoved()) stopRiding();
        if (boardingCooldown > 0) boardingCooldown--;
        updateInWaterState();
        if (remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level() instanceof ServerLevel server) hurtServer(server, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (isInLava() && !fireImmune() && level() instanceof ServerLevel server) {
            igniteForSeconds(15.0F);
            hurtServer(server, damageSources().lava(), 4.0F);
        }
        if (getY() < level().getMinY() - 64) onBelowWorld();
        if (isPassenger() && !getVehicle().isRemoved()) getVehicle().positionRider(this);
        tickCount++;
        updateTracking();
    }

    protected void onBelowWorld() { discard(); }

    /** Tick of a passenger: ticks it, puts it on its vehicle's seat, then does the same for its own passengers. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) getVehicle().positionRider(this);
        for (Entity p : List.copyOf(passengers)) {
            if (!p.isRemoved() && p.getVehicle() == this) p.rideTick();
        }
    }

    /** Random removal of far-away mobs; the Mob subclass does it. */
    public void checkDespawn() {
    }

    // ---- removal ----

    public boolean isAlive() { return !isRemoved(); }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    public void discard() { remove(RemovalReason.DISCARDED); }

    protected void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        ejectPassengers();
        for (ServerPlayer p : List.copyOf(seenBy)) updateTracking(p);
    }

    /** Clears the removed mark, as a level does when it takes an entity back in. */
    public void unsetRemoved() { removalReason = null; }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }

        public boolean shouldSave() { return save; }
    }

    // ---- tracking ----

    /** Called when a player starts tracking this entity (comes within its tracking range). */
    public void startSeenByPlayer(ServerPlayer player) {
    }

    /** Called when a player stops tracking this entity (leaves range or level, or either is removed). */
    public void stopSeenByPlayer(ServerPlayer player) {
    }

    /** The players tracking this entity now. */
    public Set<ServerPlayer> getSeenBy() { return Set.copyOf(seenBy); }

    private boolean inTrackingRange(ServerPlayer player) {
        if (player == this || player.isRemoved() || isRemoved() || !(level() instanceof ServerLevel server)
                || player.level() != server || !server.players().contains(player)) return false;
        // Tests a square of the type's range with no cap from the player's view distance;
        // Minecraft's tracker uses a horizontal circle and the smaller of the two ranges.
        double range = type.clientTrackingRange() * 16.0;
        return Math.abs(player.getX() - getX()) <= range && Math.abs(player.getZ() - getZ()) <= range;
    }

    /**
     * Starts or stops tracking by every player of this entity's server level, by range (the
     * type's tracking range in chunks, squared area). Runs at the end of each server tick of the
     * entity; players re-check the entities they track on their own tick.
     */
    public void updateTracking() {
        if (!(level() instanceof ServerLevel server)) return;
        for (ServerPlayer p : server.players()) updateTracking(p);
        for (ServerPlayer p : List.copyOf(seenBy)) updateTracking(p);
    }

    /** Starts or stops tracking by one player according to range, level and removal. */
    public void updateTracking(ServerPlayer player) {
        boolean inRange = inTrackingRange(player);
        if (inRange && seenBy.add(player)) {
            player.trackedEntities().add(this);
            startSeenByPlayer(player);
        } else if (!inRange && seenBy.remove(player)) {
            player.trackedEntities().remove(this);
            stopSeenByPlayer(player);
        }
    }

    // ---- riding ----

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.getFirst(); }

    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean hasPassenger(Entity e) { return passengers.contains(e); }

    public Entity getVehicle() { return vehicle; }

    public boolean isPassenger() { return vehicle != null; }

    public LivingEntity getControllingPassenger() { return null; }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false); }

    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this || vehicle.isRemoved() || isRemoved()) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) {
            if (v == this) return false;
        }
        if (!force && (boardingCooldown > 0 || !vehicle.canAddPassenger(this))) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        vehicle.positionRider(this);
        return true;
    }

    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }

    protected void addPassenger(Entity passenger) {
        if (passenger.getVehicle() != this) throw new IllegalStateException("Use startRiding to add a passenger");
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
        passenger.boardingCooldown = 60;
    }

    public void stopRiding() { removeVehicle(); }

    public void removeVehicle() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    /** Puts the passenger at its seat: this entity's position plus the attachment point. */
    public void positionRider(Entity passenger) {
        if (!hasPassenger(passenger)) return;
        Vec3 seat = getPassengerRidingPosition(passenger);
        passenger.setPos(seat.x, seat.y, seat.z);
    }

    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(getPassengerAttachmentPoint(passenger, dimensions, 1.0F));
    }

    /** Seat offset from this entity's feet; by default the top of its box. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height() * scale, 0.0);
    }

    /** Where a dismounting rider is put; by default on top of this entity. */
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    // ---- picking ----

    /** Ray along the view direction from the eyes, against block outline shapes (and fluids if asked). */
    public HitResult pick(double distance, float partialTick, boolean includeFluids) {
        Vec3 from = getEyePosition(partialTick);
        Vec3 to = from.add(getViewVector(partialTick).scale(distance));
        return clipBlocks(level(), from, to, false, includeFluids);
    }

    /**
     * First block face hit on the segment. Uses outline shapes, or collision shapes when collider
     * is set; with fluids, fluid shapes count as well. Misses return a MISS result at the end point.
     */
    public static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to, boolean collider, boolean fluids) {
        Vec3 dir = to.subtract(from);
        double length = dir.length();
        if (length < EPSILON) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int endX = Mth.floor(to.x), endY = Mth.floor(to.y), endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(dir.x), stepY = (int) Math.signum(dir.y), stepZ = (int) Math.signum(dir.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dir.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dir.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dir.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.x) : (from.x - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.y) : (from.y - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.z) : (from.z - z));
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Stops after 1024 cells and then returns a miss; Minecraft's block traversal walks the
        // whole segment.
        for (int guard = 0; guard < 1024; guard++) {
            at.set(x, y, z);
            BlockHitResult hit = clipCell(level, at, from, to, collider, fluids);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        Direction facing = Direction.getNearest(-dir.x, -dir.y, -dir.z);
        return BlockHitResult.miss(to, facing, BlockPos.containing(to.x, to.y, to.z));
    }

    private static BlockHitResult clipCell(Level level, BlockPos at, Vec3 from, Vec3 to, boolean collider, boolean fluids) {
        if (level.isOutsideBuildHeight(at) || !level.hasChunkAt(at)) return null;
        BlockState state = level.getBlockState(at);
        List<AABB> boxes = new ArrayList<>();
        VoxelShape shape = collider ? state.getCollisionShape(level, at) : state.getShape(level, at);
        boxes.addAll(shape.toAabbs());
        if (fluids) {
            FluidState fluid = level.getFluidState(at);
            if (!fluid.isEmpty()) boxes.addAll(fluid.getShape(level, at).toAabbs());
        }
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB local : boxes) {
            AABB box = local.move(at.getX(), at.getY(), at.getZ());
            Optional<Vec3> p = box.clip(from, to);
            if (p.isPresent() && (best == null || from.distanceToSqr(p.get()) < from.distanceToSqr(best))) {
                best = p.get();
                bestBox = box;
            }
        }
        if (best == null) return null;
        return new BlockHitResult(best, faceHit(bestBox, best, to.subtract(from)), at.immutable(), bestBox.contains(from));
    }

    private static Direction faceHit(AABB box, Vec3 p, Vec3 dir) {
        double e = 1.0E-6;
        if (dir.x > 0 && Math.abs(p.x - box.minX) < e) return Direction.WEST;
        if (dir.x < 0 && Math.abs(p.x - box.maxX) < e) return Direction.EAST;
        if (dir.y > 0 && Math.abs(p.y - box.minY) < e) return Direction.DOWN;
        if (dir.y < 0 && Math.abs(p.y - box.maxY) < e) return Direction.UP;
        if (dir.z > 0 && Math.abs(p.z - box.minZ) < e) return Direction.NORTH;
        if (dir.z < 0 && Math.abs(p.z - box.maxZ) < e) return Direction.SOUTH;
        return Direction.getNearest(-dir.x, -dir.y, -dir.z);
    }

    // ---- saving ----

    /** Writes the entity type id, then everything saveWithoutId writes. */
    public boolean save(ValueOutput out) {
        if (isRemoved() && !removalReason.shouldSave()) return false;
        if (isPassenger()) return false;
        out.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(out);
        return true;
    }

    public void saveWithoutId(ValueOutput out) {
        // Writes single keys for each coordinate and no passengers; Minecraft's writes position,
        // motion and rotation as lists and nests the passengers.
        out.putDouble("X", getX());
        out.putDouble("Y", getY());
        out.putDouble("Z", getZ());
        out.putDouble("MotionX", deltaMovement.x);
        out.putDouble("MotionY", deltaMovement.y);
        out.putDouble("MotionZ", deltaMovement.z);
        out.putFloat("Yaw", yRot);
        out.putFloat("Pitch", xRot);
        out.putDouble("FallDistance", fallDistance);
        out.putInt("Fire", remainingFireTicks);
        out.putBoolean("OnGround", onGround);
        out.putBoolean("NoGravity", noGravity);
        out.putBoolean("Invulnerable", invulnerable);
        out.putString("UUID", uuid.toString());
        if (customName != null) out.putString("CustomName", customName.getString());
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        setPos(in.getDoubleOr("X", 0.0), in.getDoubleOr("Y", 0.0), in.getDoubleOr("Z", 0.0));
        setDeltaMovement(in.getDoubleOr("MotionX", 0.0), in.getDoubleOr("MotionY", 0.0), in.getDoubleOr("MotionZ", 0.0));
        setYRot(in.getFloatOr("Yaw", 0.0F));
        setXRot(in.getFloatOr("Pitch", 0.0F));
        fallDistance = in.getDoubleOr("FallDistance", 0.0);
        remainingFireTicks = in.getIntOr("Fire", 0);
        onGround = in.getBooleanOr("OnGround", false);
        noGravity = in.getBooleanOr("NoGravity", false);
        invulnerable = in.getBooleanOr("Invulnerable", false);
        in.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        in.getString("CustomName").ifPresent(s -> customName = Component.literal(s));
        readAdditionalSaveData(in);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }
}
