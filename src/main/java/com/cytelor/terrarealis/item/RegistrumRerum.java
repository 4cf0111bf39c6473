/*
 * Creates the mod's item registry keys under the terra_realis namespace. It registers one item per
 * key in the item registry while the class initializes. Static fields run top to bottom, so each
 * key exists before the item field that uses it. Each item field passes its key, a
 * Properties-taking constructor reference and its properties to adnotaRem, which stamps the key
 * onto the properties and then builds and registers the item. A call to constitue is what starts
 * this, since the method body is empty.
 */
package com.cytelor.terrarealis.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Item.Properties;
import net.minecraft.world.item.Rarity;

/**
 * Registrum instrumentorum exoticorum in Mundo Terra Realis.
 */
public final class RegistrumRerum {
    /**
     * Namespace of every key built here; RegistrumTabulae declares its own copy, and the two must
     * match for items and tab to share a namespace.
     */
    public static final String MOD_ID = "terra_realis";

    private RegistrumRerum() {}

    // ==========================================
    // Claves Registratae (Registry Keys)
    // ==========================================
    public static final ResourceKey<Item> CLAVIS_SEXTANS = creaClavem("sextant");
    public static final ResourceKey<Item> CLAVIS_MALLEUS = creaClavem("geologist_hammer");
    public static final ResourceKey<Item> CLAVIS_CHARTA = creaClavem("ancient_nautical_chart");
    public static final ResourceKey<Item> CLAVIS_SACCUS = creaClavem("spice_pouch");
    public static final ResourceKey<Item> CLAVIS_LEONTOPODIUM = creaClavem("mountain_edelweiss");
    public static final ResourceKey<Item> CLAVIS_TELESCOPIUM = creaClavem("astronomical_telescope");
    public static final ResourceKey<Item> CLAVIS_HASTA_AURORAE = creaClavem("hasta_aurorae");
    public static final ResourceKey<Item> CLAVIS_COR_ELYSII = creaClavem("cor_elysii");

    // ==========================================
    // Instrumenta (Items)
    // ==========================================
    public static final Item SEXTANS_NAUTICUS = adnotaRem(CLAVIS_SEXTANS, SextansNauticusItem::new, 
            new Properties().stacksTo(1).rarity(Rarity.RARE));

    /**
     * The method reference resolves to the one-argument Properties constructor, so these
     * properties are the ones the item really gets. Durability 256 and uncommon rarity repeat the
     * values set in the hammer's own no-argument constructor.
     */
    public static final Item MALLEUS_GEOLOGICUS = adnotaRem(CLAVIS_MALLEUS, MalleusGeologicusItem::new, 
            new Properties().durability(256).rarity(Rarity.UNCOMMON));

    public static final Item CHARTA_NAUTICA = adnotaRem(CLAVIS_CHARTA, ChartaNauticaItem::new, 
            new Properties().stacksTo(1).rarity(Rarity.RARE));

    public static final Item SACCUS_AROMATUM = adnotaRem(CLAVIS_SACCUS, SaccusAromatumItem::new, 
            new Properties().stacksTo(16).rarity(Rarity.RARE));

    public static final Item LEONTOPODIUM_NIVALE = adnotaRem(CLAVIS_LEONTOPODIUM, LeontopodiumNivaleItem::new, 
            new Properties().stacksTo(64).rarity(Rarity.EPIC));

    // ==========================================
    // Telescopium (BlockItem) et reliqua
    // ==========================================
    public static final Item TELESCOPIUM_ASTRONOMICUM = adnotaRem(CLAVIS_TELESCOPIUM, TelescopiumAstronomicumItem::new, 
            new Properties().stacksTo(1).rarity(Rarity.EPIC));

    /**
     * These two items get properties holding nothing but the key that adnotaRem adds.
     */
    public static final Item HASTA_AURORAE = adnotaRem(CLAVIS_HASTA_AURORAE, HastaAuroraeItem::new, 
            new Properties());

    public static final Item COR_ELYSII = adnotaRem(CLAVIS_COR_ELYSII, CorElysiiItem::new, 
            new Properties());

    // ==========================================
    // Metoda Adnotationis
    // ==========================================

    public static ResourceKey<Item> creaClavem(String nomen) {
        // The given name becomes the path: creaClavem("sextant") yields the id
        // terra_realis:sextant in the item registry.
        return ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, nomen));
    }

    /**
     * The type parameter lets each item's own class pass through without a cast, though the fields
     * above store them as Item.
     */
    private static <T extends Item> T adnotaRem(ResourceKey<Item> clavis, Function<Properties, T> opifex, Properties proprietates) {
        // The properties object is changed in place, and the constructor reads it, so the key has
        // to be set before opifex.apply runs.
        proprietates.setId(clavis);
        // Registry.register returns the item it was given, which becomes the value of the calling
        // field.
        return Registry.register(BuiltInRegistries.ITEM, clavis, opifex.apply(proprietates));
    }

    /**
     * Vocatio classem onerat, ut campi statici registrentur.
     */
    public static void constitue() {
        // Nihil nunc requiritur, classis statica sequitur.
    }
}
