// Stand-in for Minecraft 26.3 (not the real code): default attribute values per living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * Only the types listed below have defaults in this stub. For any other type, getSupplier gives
 * null and hasSupplier gives false, unlike vanilla, where every living entity type has defaults.
 * The map is also mutable through put, while vanilla's map is immutable.
 */
public class DefaultAttributes {
    private static Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityTypes.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityTypes.VILLAGER, Villager.createAttributes().build());
        SUPPLIERS.put(EntityTypes.ZOMBIE, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityTypes.WITHER, WitherBoss.createAttributes().build());
        SUPPLIERS.put(EntityTypes.ARMADILLO, Animal.createAnimalAttributes(12.0, 0.14).build());
        SUPPLIERS.put(EntityTypes.CAMEL, Animal.createAnimalAttributes(32.0, 0.09).build());
        SUPPLIERS.put(EntityTypes.CHICKEN, Animal.createAnimalAttributes(4.0, 0.25).build());
        SUPPLIERS.put(EntityTypes.COW, Animal.createAnimalAttributes(10.0, 0.2).build());
        SUPPLIERS.put(EntityTypes.FOX, Animal.createAnimalAttributes(10.0, 0.3).build());
        SUPPLIERS.put(EntityTypes.FROG, Animal.createAnimalAttributes(10.0, 1.0).build());
        SUPPLIERS.put(EntityTypes.GOAT, Animal.createAnimalAttributes(10.0, 0.2).build());
        SUPPLIERS.put(EntityTypes.HORSE, Animal.createAnimalAttributes(22.0, 0.225).build());
        SUPPLIERS.put(EntityTypes.PIG, Animal.createAnimalAttributes(10.0, 0.25).build());
        SUPPLIERS.put(EntityTypes.POLAR_BEAR, Animal.createAnimalAttributes(30.0, 0.25).build());
        SUPPLIERS.put(EntityTypes.RABBIT, Animal.createAnimalAttributes(3.0, 0.3).build());
        SUPPLIERS.put(EntityTypes.SHEEP, Animal.createAnimalAttributes(8.0, 0.23).build());
        SUPPLIERS.put(EntityTypes.TURTLE, Animal.createAnimalAttributes(30.0, 0.25).build());
        SUPPLIERS.put(EntityTypes.WOLF, Animal.createAnimalAttributes(8.0, 0.3).build());
        SUPPLIERS.put(EntityTypes.COD, WaterAnimal.createWaterAttributes(3.0, 0.7).build());
        SUPPLIERS.put(EntityTypes.SALMON, WaterAnimal.createWaterAttributes(3.0, 0.7).build());
        SUPPLIERS.put(EntityTypes.PUFFERFISH, WaterAnimal.createWaterAttributes(3.0, 0.7).build());
        SUPPLIERS.put(EntityTypes.SQUID, WaterAnimal.createWaterAttributes(10.0, 0.7).build());
        SUPPLIERS.put(EntityTypes.GLOW_SQUID, WaterAnimal.createWaterAttributes(10.0, 0.7).build());
        SUPPLIERS.put(EntityTypes.DOLPHIN, WaterAnimal.createWaterAttributes(10.0, 1.2).build());
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    /** Sets the defaults of a type; the Fabric attribute registry stand-in calls this. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
