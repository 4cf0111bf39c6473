/*
 * Registers one creative inventory tab, keyed terra_realis:main, while the class initializes, and
 * fills it with items from RegistrumRerum and RegistrumFabricae. The icon and the contents are
 * lambdas, so those item fields are read only when the game builds the tab display. Nothing is
 * read from them while this class loads. As in RegistrumRerum, constitue exists only so that
 * calling it loads the class and runs the registration.
 */
package com.cytelor.terrarealis.item;

import com.cytelor.terrarealis.block.RegistrumFabricae;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

/**
 * {@link RegistrumTabulae} registrat tabulam creativam (CreativeModeTab) pro Mundo Terra Realis.
 */
public final class RegistrumTabulae {
    /**
     * Must equal RegistrumRerum.MOD_ID so the tab key and the item keys share the terra_realis
     * namespace.
     */
    public static final String MOD_ID = "terra_realis";

    private RegistrumTabulae() {}

    public static final ResourceKey<CreativeModeTab> CLAVIS_TABULAE =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(MOD_ID, "main"));

    /**
     * Row TOP with column 7 places the tab in the top row of tabs at that column index. The title
     * is a translation key, so its text comes from the mod's language files.
     */
    public static final CreativeModeTab TABULA_REALISTIFY = Registry.register(
            BuiltInRegistries.CREATIVE_MODE_TAB,
            CLAVIS_TABULAE,
            CreativeModeTab.builder(CreativeModeTab.Row.TOP, 7)
                    .title(Component.translatable("itemGroup.terra_realis.main"))
                    .icon(() -> new ItemStack(RegistrumRerum.SEXTANS_NAUTICUS))
                    .displayItems((parametri, sarcina) -> {
                        // Entries show in the tab in exactly the order they are accepted here; the
                        // blank lines group them only in the source.
                        sarcina.accept(RegistrumRerum.SEXTANS_NAUTICUS);
                        sarcina.accept(RegistrumFabricae.TIMBER_TABLE_ITEM);
                        sarcina.accept(RegistrumFabricae.TIMBER_CHAIR_ITEM);
                        sarcina.accept(RegistrumRerum.MALLEUS_GEOLOGICUS);
                        sarcina.accept(RegistrumRerum.CHARTA_NAUTICA);
                        
                        sarcina.accept(RegistrumRerum.TELESCOPIUM_ASTRONOMICUM);
                        sarcina.accept(RegistrumRerum.SACCUS_AROMATUM);
                        sarcina.accept(RegistrumRerum.LEONTOPODIUM_NIVALE);
                        
                        // Reads a block item field from RegistrumFabricae, which has to hold a
                        // registered item by the time the tab contents are built.
                        sarcina.accept(RegistrumFabricae.ALTAR_OF_ASCENSION_ITEM);
                        sarcina.accept(RegistrumRerum.HASTA_AURORAE);
                        sarcina.accept(RegistrumRerum.COR_ELYSII);
                    })
                    .build()
    );

    /**
     * Registra tabulam in memoria.
     */
    public static void constitue() {
        // Vocatio classem onerat; campi statici tabulam registrant.
    }
}
