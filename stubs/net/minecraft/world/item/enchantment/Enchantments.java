// Stand-in for Minecraft 26.3 (not the real code): keys of the vanilla enchantments the mod names, and their definitions.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Initialising this class registers the definitions in BuiltInRegistries.ENCHANTMENT. */
public final class Enchantments {
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3);

    private static ResourceKey<Enchantment> register(String path, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(path));
        Registry.register(BuiltInRegistries.ENCHANTMENT, key,
                new Enchantment(Component.translatable("enchantment.minecraft." + path), maxLevel));
        return key;
    }

    private Enchantments() {
    }
}
