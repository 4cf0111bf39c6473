// Stand-in for Minecraft 26.3 (not the real code): the vanilla entity types the mod and the host use, registered under minecraft:<name>.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.boat.Boat;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).clientTrackingRange(32).updateInterval(2));
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F).clientTrackingRange(6).updateInterval(20));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block",
            EntityType.Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F).clientTrackingRange(10).updateInterval(20));
    public static final EntityType<Arrow> ARROW = register("arrow",
            EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F).eyeHeight(0.13F).clientTrackingRange(4).updateInterval(20));
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat",
            EntityType.Builder.<Boat>of(Boat::new, MobCategory.MISC).sized(1.375F, 0.5625F).eyeHeight(0.5625F).clientTrackingRange(10));
    public static final EntityType<Villager> VILLAGER = register("villager",
            EntityType.Builder.<Villager>of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F).clientTrackingRange(8));
    public static final EntityType<WitherBoss> WITHER = register("wither",
            EntityType.Builder.<WitherBoss>of(WitherBoss::new, MobCategory.MONSTER).fireImmune().sized(0.9F, 3.5F).clientTrackingRange(10));

    public static final EntityType<Animal> ARMADILLO = animal("armadillo", 0.7F, 0.65F);
    public static final EntityType<Animal> CAMEL = animal("camel", 1.7F, 2.375F);
    public static final EntityType<Animal> CHICKEN = animal("chicken", 0.4F, 0.7F);
    public static final EntityType<Animal> COW = animal("cow", 0.9F, 1.4F);
    public static final EntityType<Animal> FOX = animal("fox", 0.6F, 0.7F);
    public static final EntityType<Animal> FROG = animal("frog", 0.5F, 0.5F);
    public static final EntityType<Animal> GOAT = animal("goat", 0.9F, 1.3F);
    public static final EntityType<Animal> HORSE = animal("horse", 1.3964844F, 1.6F);
    public static final EntityType<Animal> PIG = animal("pig", 0.9F, 0.9F);
    public static final EntityType<Animal> POLAR_BEAR = animal("polar_bear", 1.4F, 1.4F);
    public static final EntityType<Animal> RABBIT = animal("rabbit", 0.49F, 0.6F);
    public static final EntityType<Animal> SHEEP = animal("sheep", 0.9F, 1.3F);
    public static final EntityType<Animal> TURTLE = animal("turtle", 1.2F, 0.4F);
    public static final EntityType<Animal> WOLF = animal("wolf", 0.6F, 0.85F);

    public static final EntityType<WaterAnimal> COD = water("cod", MobCategory.WATER_AMBIENT, 0.5F, 0.3F);
    public static final EntityType<WaterAnimal> SALMON = water("salmon", MobCategory.WATER_AMBIENT, 0.7F, 0.4F);
    public static final EntityType<WaterAnimal> PUFFERFISH = water("pufferfish", MobCategory.WATER_AMBIENT, 0.7F, 0.7F);
    public static final EntityType<WaterAnimal> SQUID = water("squid", MobCategory.WATER_CREATURE, 0.8F, 0.8F);
    public static final EntityType<WaterAnimal> GLOW_SQUID = water("glow_squid", MobCategory.UNDERGROUND_WATER_CREATURE, 0.8F, 0.8F);
    public static final EntityType<WaterAnimal> DOLPHIN = water("dolphin", MobCategory.WATER_CREATURE, 0.9F, 0.6F);

    private EntityTypes() {
    }

    /**
     * Every land animal here is created by the one Animal constructor and gets only a size and a
     * tracking range of 10, whereas Minecraft gives each species its own class and usually further
     * builder settings such as eye height.
     */
    private static EntityType<Animal> animal(String name, float width, float height) {
        return register(name, EntityType.Builder.<Animal>of(Animal::new, MobCategory.CREATURE).sized(width, height).clientTrackingRange(10));
    }

    /**
     * Fish, squid and dolphins here all share the one WaterAnimal constructor, whereas in
     * Minecraft each of them has its own class.
     */
    private static EntityType<WaterAnimal> water(String name, MobCategory category, float width, float height) {
        return register(name, EntityType.Builder.<WaterAnimal>of(WaterAnimal::new, category).sized(width, height).clientTrackingRange(4));
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }
}
