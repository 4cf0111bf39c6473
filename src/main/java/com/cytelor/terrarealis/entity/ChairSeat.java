/*
 * A passenger-holder entity for chair blocks, with no saved or synced state of its own. It keeps
 * itself from falling, ignores damage, seats its rider at its own origin and discards itself on
 * the server when it stands empty or the block it occupies stops being a chair. Its entity type is
 * registered in a static field initializer, so loading the class performs the registration.
 */
package com.cytelor.terrarealis.entity;

import com.cytelor.terrarealis.block.TimberChairBlock;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible, immobile entity that acts as the "seat" of a
 * {@link com.cytelor.terrarealis.block.TimberChairBlock}. It is discarded
 * once it has no passengers (after the first few ticks) or when the block at
 * its position is no longer a chair.
 *
 * The entity type is registered in this class itself.
 */
public final class ChairSeat extends Entity {

	// =========================================================================
	// REGISTRAZIONE
	// =========================================================================

	private static final ResourceKey<net.minecraft.world.entity.EntityType<?>> KEY =
			ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("terra_realis", "chair_seat"));

	/**
	 * Tiny 0.1 hitbox and a tracking range of 4 chunks; the registration runs once, when the class
	 * is initialised.
	 */
	public static final net.minecraft.world.entity.EntityType<ChairSeat> TYPE =
			Registry.register(BuiltInRegistries.ENTITY_TYPE, KEY,
					net.minecraft.world.entity.EntityType.Builder.of(ChairSeat::new, MobCategory.MISC)
							.sized(0.1F, 0.1F)
							.clientTrackingRange(4)
							.build(KEY));

	/**
	 * Accessor returning the same instance as TYPE.
	 */
	public static EntityType<ChairSeat> type() { return TYPE; }

	// =========================================================================
	// ISTANZA
	// =========================================================================

	public ChairSeat(EntityType<?> type, Level level) {
		super(type, level);
			// Gravity is turned off here and again on load, because nothing about it is saved.
			this.setNoGravity(true);
	}

	/**
	 * No synced fields; the seat's only state is its position and passengers.
	 */
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder b) {}

	@Override
	protected void readAdditionalSaveData(ValueInput in) {
		this.setNoGravity(true);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput out) {}

	/**
	 * Always returns false, so the seat cannot be damaged or destroyed by attacks.
	 */
	@Override
	public boolean hurtServer(ServerLevel l, DamageSource s, float amount) { return false; }

	@Override
	protected Vec3 getPassengerAttachmentPoint(Entity e, EntityDimensions d, float scale) {
		// A zero offset puts the rider exactly at the seat's position, so the seat's height within
		// the block sets the sitting height.
		return Vec3.ZERO;
	}

	@Override
	public void tick() {
		// The first five ticks are a grace period that lets a rider be mounted after spawning
		// before the empty check applies.
		super.tick();
		// The block check uses the seat's own block position, so the seat must be placed inside
		// the chair block or it is discarded on its first server tick.
		if (!this.level().isClientSide()
				&& ((this.tickCount > 5 && this.getPassengers().isEmpty())
						|| !(this.level().getBlockState(this.blockPosition()).getBlock()
								instanceof TimberChairBlock))) {
			this.discard();
		}
	}

	@Override
	public Vec3 getDismountLocationForPassenger(LivingEntity p) {
		// Tries each horizontal neighbour one block away in the plane's iteration order and
		// returns the first one where the rider's hitbox fits.
		for (Direction d : Direction.Plane.HORIZONTAL) {
			Vec3 at = this.position().relative(d, 1.0);
			// Shifts the rider's current bounding box so that its position lands on the candidate
			// point.
			AABB box = p.getBoundingBox().move(at.subtract(p.position()));
			if (this.level().noCollision(p, box)) return at;
		}
		// If all four sides are blocked, the rider is placed one block above the seat without a
		// collision test.
		return this.position().add(0, 1, 0);
	}
}
