/*
 * Registers two hostile entity types that are both built from StoneSentinel: a regular sentinel
 * and a larger boss keeper, told apart only by the boss flag passed to each new instance and by
 * hitbox size. Both types are registered when the class loads its static fields. register() then
 * gives each type its default attributes, which StoneSentinel.attributes supplies for the matching
 * boss flag.
 */
package com.cytelor.terrarealis.dungeon;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Entidades de dungeon registradas: la Sentinela comun y el Guardian jefe. */
public final class DungeonMobs {
    /**
     * Non-boss type: every entity it spawns is built with boss set to false.
     */
    public static final EntityType<StoneSentinel> SENTINEL = register("stone_sentinel", false);
    /**
     * Boss type: same class, but each instance receives boss set to true, which is what the
     * sentinel's boss logic checks.
     */
    public static final EntityType<StoneSentinel> KEEPER = register("vault_keeper", true);

    private static EntityType<StoneSentinel> register(String name, boolean boss) {
        ResourceKey<EntityType<?>> key =
                ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("terra_realis", name));
        // The factory lambda captures the boss flag, so one class serves both types; the hitbox is
        // 0.8 by 1.9 blocks for the sentinel and 1.3 by 2.8 for the boss.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.<StoneSentinel>of((type, level) -> new StoneSentinel(type, level, boss), MobCategory.MONSTER)
                        .sized(boss ? 1.3f : 0.8f, boss ? 2.8f : 1.9f)
                        .clientTrackingRange(10)
                        .build(key));
    }

    /** Registra los atributos por defecto de ambas entidades. */
    public static void register() {
        // Referencing SENTINEL and KEEPER here forces static initialization first, so both types
        // are already in the registry before their attributes are attached.
        FabricDefaultAttributeRegistry.register(SENTINEL, StoneSentinel.attributes(false));
        FabricDefaultAttributeRegistry.register(KEEPER, StoneSentinel.attributes(true));
    }

    private DungeonMobs() {
    }
}
