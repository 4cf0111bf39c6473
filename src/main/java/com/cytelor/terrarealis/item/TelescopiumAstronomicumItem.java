/*
 * Defines the item form of the telescope block: a single-stack epic BlockItem bound to
 * RegistrumFabricae.TELESCOPIUM_BLOCK, so that using it places that block.
 */
package com.cytelor.terrarealis.item;

import com.cytelor.terrarealis.block.RegistrumFabricae;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * {@link TelescopiumAstronomicumItem} est forma rei telescopii astronomici, quae blocum ponit.
 */
public class TelescopiumAstronomicumItem extends BlockItem {

    public TelescopiumAstronomicumItem(Properties proprietates) {
        // The item is bound to whatever value the block field holds at construction, so the block
        // has to be created before this item is registered.
        super(RegistrumFabricae.TELESCOPIUM_BLOCK, proprietates);
    }

    public TelescopiumAstronomicumItem() {
        this(new Properties()
                .setId(com.cytelor.terrarealis.item.RegistrumRerum.CLAVIS_TELESCOPIUM)
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }
}
