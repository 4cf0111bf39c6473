// Stand-in for Minecraft 26.3 (not the real code): keys and entries of the vanilla creative tabs the mod names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");

    private static ResourceKey<CreativeModeTab> key(String path) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(path));
    }

    /** Initialising this class (after Items) registers the vanilla tabs. */
    static {
        // Only two tabs with a few items each are registered, from a static initialiser; Minecraft
        // registers all its tabs, with full item lists, from a bootstrap method.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, FUNCTIONAL_BLOCKS,
                CreativeModeTab.builder(CreativeModeTab.Row.TOP, 2)
                        .title(Component.translatable("itemGroup.functional"))
                        .icon(() -> new ItemStack(Items.LANTERN))
                        .displayItems((parameters, output) -> {
                            output.accept(Items.TORCH);
                            output.accept(Items.LANTERN);
                            output.accept(Items.CAMPFIRE);
                        })
                        .build());
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, COMBAT,
                CreativeModeTab.builder(CreativeModeTab.Row.TOP, 5)
                        .title(Component.translatable("itemGroup.combat"))
                        .icon(() -> new ItemStack(Items.DIAMOND_AXE))
                        .displayItems((parameters, output) -> {
                            output.accept(Items.DIAMOND_AXE);
                            output.accept(Items.TRIDENT);
                            output.accept(Items.BOW);
                            output.accept(Items.CROSSBOW);
                        })
                        .build());
    }

    private CreativeModeTabs() {
    }
}
