// Stand-in for Minecraft 26.3 (not the real code): the built-in registries; content classes fill them from their static init.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /** The registry of registries: every registry below is registered in it under its own key. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Registry.ROOT_REGISTRY_NAME));

    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    /** Feature codecs by id (Feature is an interface with codec()/place(...)). */
    public static final Registry<MapCodec<? extends Feature>> FEATURE_TYPE = create(Registries.FEATURE);
    public static final Registry<MapCodec<? extends BiomeSource>> BIOME_SOURCE = create(Registries.BIOME_SOURCE);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE);
    /** Data-driven in the game; here filled by Enchantments' static init (bootstrap), so every RegistryAccess has it. */
    public static final Registry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT);

    private BuiltInRegistries() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        ((Registry) REGISTRY).registerValue(ResourceKey.create((ResourceKey) REGISTRY.key(), key.identifier()), registry);
        return registry;
    }
}
