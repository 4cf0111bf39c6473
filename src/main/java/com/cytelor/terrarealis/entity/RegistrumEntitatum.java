/*
 * Registers three mob types with the game's entity registry through static field initializers, and
 * registers their default attributes in constitue. constitue tries the Fabric attribute API first.
 * If anything thrown there escapes, it writes all three attribute sets directly into the game's
 * default attribute map via reflection. constitue must be called for mob attributes to exist, and
 * calling it also initialises the class and so runs the type registrations.
 */
package com.cytelor.terrarealis.entity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * Registro delle entità di terra_realis.
 */
public final class RegistrumEntitatum {

	/**
	 * Namespace used for every registry key in this class.
	 */
	public static final String MOD_ID = "terra_realis";

	// =========================================================================
	// SERAPH
	// =========================================================================

	public static final ResourceKey<EntityType<?>> CLAVIS_SERAPH = ResourceKey.create(
			Registries.ENTITY_TYPE,
			Identifier.fromNamespaceAndPath(MOD_ID, "seraph")
	);

	/**
	 * Creature category, tracked within 10 chunks, with position updates sent every 2 ticks.
	 */
	public static final EntityType<SeraphEntity> SERAPH = Registry.register(
			BuiltInRegistries.ENTITY_TYPE,
			CLAVIS_SERAPH,
			EntityType.Builder.of(SeraphEntity::new, MobCategory.CREATURE)
					.sized(1.2f, 1.6f)
					.clientTrackingRange(10)
					.updateInterval(2)
					.build(CLAVIS_SERAPH)
	);

	// =========================================================================
	// ELYSIAN GUARDIAN
	// =========================================================================

	public static final ResourceKey<EntityType<?>> CLAVIS_GUARDIAN = ResourceKey.create(
			Registries.ENTITY_TYPE,
			Identifier.fromNamespaceAndPath(MOD_ID, "elysian_guardian")
	);

	/**
	 * Same tracking settings as the seraph, with a taller 1.4 × 2.7 hitbox.
	 */
	public static final EntityType<ElysianGuardianEntity> ELYSIAN_GUARDIAN = Registry.register(
			BuiltInRegistries.ENTITY_TYPE,
			CLAVIS_GUARDIAN,
			EntityType.Builder.of(ElysianGuardianEntity::new, MobCategory.CREATURE)
					.sized(1.4f, 2.7f)
					.clientTrackingRange(10)
					.updateInterval(2)
					.build(CLAVIS_GUARDIAN)
	);

	// =========================================================================
	// BOSS: ARCHONE DELL'ELISIO
	// =========================================================================

	public static final ResourceKey<EntityType<?>> CLAVIS_ARCHON = ResourceKey.create(
			Registries.ENTITY_TYPE,
			Identifier.fromNamespaceAndPath(MOD_ID, "archon")
	);

	/**
	 * The boss is tracked from 16 chunks away and sends updates every tick, so clients see its
	 * teleports promptly.
	 */
	public static final EntityType<ArchonBossEntity> ARCHON = Registry.register(
			BuiltInRegistries.ENTITY_TYPE,
			CLAVIS_ARCHON,
			EntityType.Builder.of(ArchonBossEntity::new, MobCategory.MONSTER)
					.sized(1.6f, 3.2f)
					.clientTrackingRange(16)
					.updateInterval(1)
					.build(CLAVIS_ARCHON)
	);

	// =========================================================================
	// INIZIALIZZAZIONE ATTRIBUTI
	// =========================================================================

	public static void constitue() {
		// Prova prima l'API Fabric; in caso di errore registra via reflection
		// direttamente nella Map interna di DefaultAttributes.
		try {
			// Each call receives the builder, not a built supplier; the fallback below builds them
			// itself.
			FabricDefaultAttributeRegistry.register(SERAPH, SeraphEntity.createAttributes());
			FabricDefaultAttributeRegistry.register(ELYSIAN_GUARDIAN, ElysianGuardianEntity.createAttributes());
			FabricDefaultAttributeRegistry.register(ARCHON, ArchonBossEntity.createAttributes());
		} catch (Throwable ignored) {
			registraAttributiFallback(SERAPH, SeraphEntity.createAttributes().build());
			registraAttributiFallback(ELYSIAN_GUARDIAN, ElysianGuardianEntity.createAttributes().build());
			registraAttributiFallback(ARCHON, ArchonBossEntity.createAttributes().build());
		}
	}

	/**
	 * The raw map read by reflection is cast to its expected generic type without a check.
	 */
	@SuppressWarnings("unchecked")
	private static void registraAttributiFallback(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
		try {
			// Reads the static map by its field name. If the lookup or access fails, the exception
			// is swallowed below and the type is left without default attributes.
			Field f = DefaultAttributes.class.getDeclaredField("SUPPLIERS");
			f.setAccessible(true);
			Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = (Map<EntityType<? extends LivingEntity>, AttributeSupplier>) f.get(null);
			// La mappa originale può essere immutabile: la sostituisce con una copia modificabile
			if (!(map instanceof HashMap)) {
				// After the first replacement the field holds a HashMap, so later calls take the
				// other branch and add to the same map in place.
				map = new HashMap<>(map);
				f.set(null, map);
			}
			// Putting a type that is already present replaces its earlier supplier.
			map.put(type, supplier);
		} catch (Exception ignored) {
		}
	}


	/**
	 * Private constructor so the class is used only through its static members.
	 */
	private RegistrumEntitatum() {}
}
